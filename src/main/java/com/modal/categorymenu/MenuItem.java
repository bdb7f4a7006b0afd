/*
 * Holds one menu item. id and price stay strings, and availability is a boolean with accessors
 * isAvailable and setAvailable.
 */
package com.modal.categorymenu;

/**
 * One menu item with its availability.
 */
public class MenuItem {
    private String id;
    private String name;
    private String price;
    /**
     * The field is named isAvailable to match its JSON key.
     */
    private boolean isAvailable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }
}
