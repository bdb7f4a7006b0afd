/*
 * Holds one tax line's name, rate, amount and currency, all as text exactly as set.
 */
package com.modal;

/**
 * One tax line of an order.
 */
public class TaxAmount {
    private String amount;
    private String taxName;
    /**
     * The rate is stored next to the amount; the amount is never computed from it here.
     */
    private String taxRate;
    private String currency;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
