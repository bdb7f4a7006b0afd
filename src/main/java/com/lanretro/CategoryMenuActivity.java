package com.lanretro;

import com.adapter.CategoryMenuItemAdapter;

// PLACEHOLDER: to be written by its issue
public class CategoryMenuActivity extends MasterActivity {
    public void enableDisableMenuToogle(String itemid, CategoryMenuItemAdapter.OnToggleClick onToggleClick, int a, Object b, int c) {
    }

    public void deleteMenuItem(String itemid, CategoryMenuItemAdapter.OnToggleClick onToggleClick) {
    }
}
