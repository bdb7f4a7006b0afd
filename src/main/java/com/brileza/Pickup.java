package com.brileza;

import androidx.fragment.app.Fragment;

import com.modal.OrderBean;

import java.util.ArrayList;

// PLACEHOLDER: to be written by its issue
public class Pickup extends Fragment {
    public ArrayList<OrderBean> pickupList = new ArrayList<>();

    public void setAdapter(ArrayList<OrderBean> list) {
    }

    public void synce(int a, ArrayList<OrderBean> list, int b, int c) {
    }

    public void removeItemFromList(int orderId) {
    }
}
