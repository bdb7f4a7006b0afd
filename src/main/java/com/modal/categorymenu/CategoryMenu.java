/*
 * Read-only holder: Gson sets the fields directly, and there are no setters. items has no initial
 * value, so it is null when the response leaves it out.
 */
package com.modal.categorymenu;

import java.util.ArrayList;

/**
 * One menu category with its items, as OutletMenu returns it (read with Gson).
 */
public class CategoryMenu {
    private String name;
    /**
     * The field name matches the JSON key "isEnabled", and the getter is isEnabled.
     */
    private boolean isEnabled;
    private ArrayList<MenuItem> items;

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public ArrayList<MenuItem> getItems() {
        return items;
    }
}
