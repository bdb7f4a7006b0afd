package com.modal.booktable;

import java.util.ArrayList;
import java.util.List;

/**
 * The table-booking requests answer, read with Gson.
 */
public class BookTable {
    private List<Re> res = new ArrayList<>();

    public List<Re> getRes() {
        return res;
    }

    public void setRes(List<Re> res) {
        this.res = res;
    }
}
