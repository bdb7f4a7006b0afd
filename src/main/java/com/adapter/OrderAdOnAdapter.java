/*
 * Shows each AdOnOrder as a card with the group name in one TextView and all of its selected
 * add-ons joined into a second. The adapter only reads the list it is given; the caller owns it
 * and any updates to it.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanretro.OrderDetailActivity;
import com.lanretro.R;
import com.modal.AdOnOrder;
import com.modal.AdOnSelected;

import java.util.ArrayList;

////////////////////////////////////////////Card Order Add-on/////////////////////////////////////////////////
/**
 * One card_order_addon row per add-on group of an item: the group's name, then each selected
 * add-on with its price on its own line.
 */
public class OrderAdOnAdapter extends RecyclerView.Adapter<OrderAdOnAdapter.MyViewHolder> {
    private final ArrayList<AdOnOrder> dataSet;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtGroup, txtSelected;

        public MyViewHolder(View view) {
            super(view);
            txtGroup = view.findViewById(R.id.txt_addon_group);
            txtSelected = view.findViewById(R.id.txt_addon_selected);
        }
    }

    public OrderAdOnAdapter(ArrayList<AdOnOrder> data, Context context, OrderDetailActivity host) {
        this.dataSet = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_order_addon, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txtGroup.setText(dataSet.get(position).getName());
        StringBuilder selected = new StringBuilder();
        for (AdOnSelected addOn : dataSet.get(position).getAdOnSelected()) {
            // The newline goes before every entry except the first, so there is no trailing blank
            // line. A group with no selections shows empty text.
            if (selected.length() > 0) {
                selected.append("\n");
            }
            // Two spaces separate the name from the price, and the currency sits directly before
            // the price. For example, name Cheese, currency $ and price 1.50 give "Cheese  $1.50".
            selected.append(addOn.getName()).append("  ").append(addOn.getCurrency()).append(addOn.getPrice());
        }
        holder.txtSelected.setText(selected.toString());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
