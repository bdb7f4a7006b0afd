package com.brileza;

import com.lanretro.MasterActivity;

// PLACEHOLDER: to be written by its issue
public class ChangePassword extends MasterActivity {
}
