package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanretro.OrderDetailActivity;
import com.modal.AdOnOrder;

import java.util.ArrayList;

// PLACEHOLDER: to be written by its issue
public class OrderAdOnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OrderAdOnAdapter(ArrayList<AdOnOrder> data, Context context, OrderDetailActivity host) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
