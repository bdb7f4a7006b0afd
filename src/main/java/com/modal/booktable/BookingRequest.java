/*
 * Gson fills these fields by name from each booking object; the getters and setters only read and
 * write them.
 */
package com.modal.booktable;

/**
 * One table booking request, read with Gson.
 */
public class BookingRequest {
    private int id;
    private String customerName;
    private String mobile;
    /**
     * The date and time are kept as separate strings as received; they are never parsed or
     * combined here.
     */
    private String bookingDate;
    private String bookingTime;
    /**
     * Declared as int, so Gson fails the whole read if the JSON gives a value that is not an
     * integer.
     */
    private int noOfGuests;
    /**
     * Stays null when the booking object has no note.
     */
    private String note;
    /**
     * The status is raw text; it is not mapped to any constant here.
     */
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public int getNoOfGuests() {
        return noOfGuests;
    }

    public void setNoOfGuests(int noOfGuests) {
        this.noOfGuests = noOfGuests;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
