/*
 * Plain holder for one add-on group, filled through setters and read through getters. displayOrder
 * is kept as text, and the selected list starts empty, so it is null only if null is passed to
 * setAdOnSelected.
 */
package com.modal;

import java.util.ArrayList;

/**
 * An add-on group of an ordered item and the add-ons chosen in it.
 */
public class AdOnOrder {
    private String name;
    private int id;
    private String displayOrder;
    /**
     * Starts empty and is returned by reference, so callers can append chosen add-ons directly.
     */
    private ArrayList<AdOnSelected> adOnSelected = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public ArrayList<AdOnSelected> getAdOnSelected() {
        return adOnSelected;
    }

    public void setAdOnSelected(ArrayList<AdOnSelected> adOnSelected) {
        this.adOnSelected = adOnSelected;
    }
}
