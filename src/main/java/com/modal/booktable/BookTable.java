/*
 * Wraps the booking list found under the key "res". It starts empty, so when Gson reads a response
 * without "res" the list is empty rather than null.
 */
package com.modal.booktable;

import java.util.ArrayList;
import java.util.List;

/**
 * The table-booking requests answer, read with Gson.
 */
public class BookTable {
    private List<BookingRequest> res = new ArrayList<>();

    public List<BookingRequest> getRes() {
        return res;
    }

    public void setRes(List<BookingRequest> res) {
        this.res = res;
    }
}
