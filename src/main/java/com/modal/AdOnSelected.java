/*
 * Plain holder for one chosen add-on: its int id, its name, and its price and currency kept as
 * text, with no arithmetic done here.
 */
package com.modal;

/**
 * One add-on chosen in an add-on group.
 */
public class AdOnSelected {
    private int id;
    private String name;
    /**
     * The price is kept as text exactly as set and is never parsed here.
     */
    private String price;
    private String currency;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The quantity column of a receipt's add-on row, which add-ons leave blank.
     */
    public String getQuantityBlank() {
        // Every add-on returns the same empty string, so that receipt column stays blank.
        return "";
    }
}
