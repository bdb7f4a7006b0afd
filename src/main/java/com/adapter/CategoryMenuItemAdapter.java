package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.modal.categorymenu.MenuItem;

import java.util.ArrayList;

// PLACEHOLDER: to be written by its issue
public class CategoryMenuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnToggleClick {
        void onClick(String itemid, OnToggleClick onToggleClick);

        void onClickDelete(String itemid, OnToggleClick onToggleClick);
    }

    public CategoryMenuItemAdapter(ArrayList<MenuItem> items, Context context, OnToggleClick onToggleClick, String categoryname, Boolean isEnable) {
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
