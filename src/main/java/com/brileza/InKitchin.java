package com.brileza;

import androidx.fragment.app.Fragment;

import com.modal.OrderBean;

import java.util.ArrayList;

// PLACEHOLDER: to be written by its issue
public class InKitchin extends Fragment {

    public void setAdapter(ArrayList<OrderBean> list) {
    }
}
