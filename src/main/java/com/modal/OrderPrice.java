/*
 * Holds one ordered item line as received, filled through setters. Nothing is computed here:
 * subTotal is stored as given, not derived from qty times unitPrice, and both flag fields stay as
 * raw text.
 */
package com.modal;

import java.util.ArrayList;

/**
 * One ordered item with its quantity, prices and add-on groups.
 */
public class OrderPrice {
    private String currency;
    /**
     * The int id is kept apart from itemId, which stays text.
     */
    private int id;
    private String itemId;
    private String item;
    /**
     * qty and the prices stay strings, so any arithmetic needs parsing by the caller.
     */
    private String qty;
    private String unitPrice;
    private String subTotal;
    /**
     * Both flag fields hold text as received and are never read as booleans here.
     */
    private String isOfferedItem;
    private String isOnprintedPrice;
    /**
     * Defaults to "", so readers get empty text, not null, for items without a note.
     */
    private String note = "";
    /**
     * Starts empty and is returned by reference, so add-on groups can be appended in place.
     */
    private ArrayList<AdOnOrder> adOnOrderList = new ArrayList<>();

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getIsOfferedItem() {
        return isOfferedItem;
    }

    public void setIsOfferedItem(String isOfferedItem) {
        this.isOfferedItem = isOfferedItem;
    }

    public String getIsOnprintedPrice() {
        return isOnprintedPrice;
    }

    public void setIsOnprintedPrice(String isOnprintedPrice) {
        this.isOnprintedPrice = isOnprintedPrice;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ArrayList<AdOnOrder> getAdOnOrderList() {
        return adOnOrderList;
    }

    public void setAdOnOrderList(ArrayList<AdOnOrder> adOnOrderList) {
        this.adOnOrderList = adOnOrderList;
    }
}
