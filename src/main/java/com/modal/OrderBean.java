/*
 * Mutable holder for one order, filled field by field through setters by the parsers and read by
 * the list and detail views. Money values and most ids are kept as the strings received, so
 * nothing here computes or formats amounts. The two list fields start empty and their getters
 * return the live lists, so callers can append tax lines and items in place; the setters replace
 * them by reference. transactionId starts as the empty string, so it is null only if null is set
 * explicitly.
 */
package com.modal;

import java.util.ArrayList;

/**
 * One order: the summary that the order lists show and the details that the receipt and the details card read.
 */
public class OrderBean {
    /**
     * id holds the numeric "id" field; orderId below is a separate text field read from "orderId".
     */
    private int id;
    private String orderId;
    /**
     * In the history list, a scheduled order's date is replaced here by the scheduled day plus its
     * time slot.
     */
    private String orderDate;
    private String orderAmount;
    private String customerType;
    private String customerName;
    private String mobile;
    private String email;
    private String address;
    private String deliveryOption;
    private String deliveryOptionID;
    /**
     * This boolean sits beside the deliveryOption text and its ID. Its getter is named
     * getIsDelivery rather than isDelivery.
     */
    private boolean isDelivery;
    private String currency;
    private String orderStatus;
    private String orderStatusText;
    private String paymentStatus;
    private String paymentMode;
    /**
     * True selects the new endpoint family in OrderDetailActivity. The history list sets it from
     * the text "NEW"; the details screen sets it from its Intent.
     */
    private boolean neworOld;
    /**
     * The history list sets this to true when scheduleOrderDate has more than five characters;
     * otherwise it keeps its false default.
     */
    private boolean scheduleOrder;
    /**
     * Can be null. The details screen copies orderDate into it when it is null, so the card's time
     * header always has a value.
     */
    private String scheduleOrderDate;
    /**
     * The history list sets this to true for every order.
     */
    private boolean clicked;
    private String tipAmount;
    private String discountCoupon;
    private String rewardPointDiscount;
    private String discountTotal;
    private String payableAmount;
    private String deliveryCharges;
    private String note;
    /**
     * Stays empty unless the details response carries a non-null transactionId.
     */
    private String transactionId = "";
    /**
     * Tax lines for the order; the list starts empty and getTaxList returns it live.
     */
    private ArrayList<TaxAmount> taxList = new ArrayList<>();
    /**
     * The ordered items; the list starts empty and getOrderPriceList returns it live for
     * appending.
     */
    private ArrayList<OrderPrice> orderPriceList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeliveryOption() {
        return deliveryOption;
    }

    public void setDeliveryOption(String deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    public String getDeliveryOptionID() {
        return deliveryOptionID;
    }

    public void setDeliveryOptionID(String deliveryOptionID) {
        this.deliveryOptionID = deliveryOptionID;
    }

    public boolean getIsDelivery() {
        return isDelivery;
    }

    public void setIsDelivery(boolean isDelivery) {
        this.isDelivery = isDelivery;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusText() {
        return orderStatusText;
    }

    public void setOrderStatusText(String orderStatusText) {
        this.orderStatusText = orderStatusText;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public boolean isNeworOld() {
        return neworOld;
    }

    public void setNeworOld(boolean neworOld) {
        this.neworOld = neworOld;
    }

    public boolean isScheduleOrder() {
        return scheduleOrder;
    }

    public void setScheduleOrder(boolean scheduleOrder) {
        this.scheduleOrder = scheduleOrder;
    }

    public String getScheduleOrderDate() {
        return scheduleOrderDate;
    }

    public void setScheduleOrderDate(String scheduleOrderDate) {
        this.scheduleOrderDate = scheduleOrderDate;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getDiscountCoupon() {
        return discountCoupon;
    }

    public void setDiscountCoupon(String discountCoupon) {
        this.discountCoupon = discountCoupon;
    }

    public String getRewardPointDiscount() {
        return rewardPointDiscount;
    }

    public void setRewardPointDiscount(String rewardPointDiscount) {
        this.rewardPointDiscount = rewardPointDiscount;
    }

    public String getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(String discountTotal) {
        this.discountTotal = discountTotal;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public ArrayList<TaxAmount> getTaxList() {
        return taxList;
    }

    public void setTaxList(ArrayList<TaxAmount> taxList) {
        this.taxList = taxList;
    }

    public ArrayList<OrderPrice> getOrderPriceList() {
        return orderPriceList;
    }

    public void setOrderPriceList(ArrayList<OrderPrice> orderPriceList) {
        this.orderPriceList = orderPriceList;
    }
}
