package com.lanretro;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public class MasterActivity extends AppCompatActivity {
}
