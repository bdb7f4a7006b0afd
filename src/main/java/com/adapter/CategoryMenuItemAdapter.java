/*
 * Lists one category's menu items and routes switch and delete taps to the listener given at
 * construction. Each tap builds a Row tied to that MenuItem and passes it along with the item id.
 * When the listener's side calls Row back, Row looks up the item's current position in the shared
 * list with indexOf and then redraws or removes that row.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanretro.R;
import com.modal.categorymenu.MenuItem;

import java.util.ArrayList;

/**
 * A row per menu item: name, price, availability switch and delete. A tap asks onToggleClick and
 * hands it the row's own OnToggleClick, called back once the server has made the change.
 */
public class CategoryMenuItemAdapter extends RecyclerView.Adapter<CategoryMenuItemAdapter.ViewHolder> {
    /**
     * The caller's list, assigned without copying, so a delete in Row shrinks the caller's list as
     * well.
     */
    private final ArrayList<MenuItem> items;
    private final Context context;
    private final OnToggleClick onToggleClick;
    /**
     * Applied to every switch at bind time; it does not change for the adapter's lifetime.
     */
    private final boolean isEnable;

    /**
     * Used in two directions: the host implements it to receive taps, and Row implements it as the
     * completion callback. Row ignores both arguments it receives.
     */
    public interface OnToggleClick {
        void onClick(String itemid, OnToggleClick onToggleClick);

        void onClickDelete(String itemid, OnToggleClick onToggleClick);
    }

    /**
     * isEnable false (the category is off) disables the switches.
     */
    public CategoryMenuItemAdapter(ArrayList<MenuItem> items, Context context, OnToggleClick onToggleClick, String categoryname, Boolean isEnable) {
        this.items = items;
        this.context = context;
        this.onToggleClick = onToggleClick;
        this.isEnable = isEnable;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_item_name, tv_item_price;
        final SwitchCompat switch_available;
        final View btn_delete;

        ViewHolder(View view) {
            super(view);
            tv_item_name = view.findViewById(R.id.tv_item_name);
            tv_item_price = view.findViewById(R.id.tv_item_price);
            switch_available = view.findViewById(R.id.switch_available);
            btn_delete = view.findViewById(R.id.btn_delete);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.card_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MenuItem item = items.get(position);
        holder.tv_item_name.setText(item.getName());
        holder.tv_item_price.setText(item.getPrice());
        // Both the checked and the enabled state are set on every bind, so a reused holder never
        // shows a previous item's state.
        holder.switch_available.setChecked(item.isAvailable());
        holder.switch_available.setEnabled(isEnable);
        holder.switch_available.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch keeps the item's state until the server has changed it.
                ((SwitchCompat) v).setChecked(item.isAvailable());
                // A fresh Row per tap captures the item rather than its position, because
                // positions can shift before the callback arrives.
                onToggleClick.onClick(item.getId(), new Row(item));
            }
        });
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleClick.onClickDelete(item.getId(), new Row(item));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner, non-static class, so it can read items and call the adapter's notify methods.
     */
    private class Row implements OnToggleClick {
        private final MenuItem item;

        Row(MenuItem item) {
            this.item = item;
        }

        /**
         * The server changed the item: its row shows the item's state again.
         */
        @Override
        public void onClick(String itemid, OnToggleClick onToggleClick) {
            // The position is found at callback time rather than stored, so earlier inserts or
            // removals cannot point it at another item. Rebinding shows whatever isAvailable()
            // returns at that moment.
            notifyItemChanged(items.indexOf(item));
        }

        /**
         * The server deleted the item: its row goes.
         */
        @Override
        public void onClickDelete(String itemid, OnToggleClick onToggleClick) {
            // The item leaves items before notifyItemRemoved, so the list size and the
            // RecyclerView's count agree when it recounts.
            int position = items.indexOf(item);
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
}
