/*
 * On a tap, marks the order as opened in memory and redraws the list, then starts
 * OrderDetailActivity with the order's id, its new, delivery and scheduled flags, and this
 * adapter's mode. Request code 1 sends the answer to the fragment's onActivityResult. Without a
 * fragment, the activity is started from the context with no result.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.common.CommonUtils;
import com.common.SharedPreferenceHelper;
import com.lanretro.OrderDetailActivity;
import com.lanretro.R;
import com.modal.OrderBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * One row_order row per order; the row list of every order screen (tabs, in-kitchen, history).
 * A tap records the id in the setKey set (when given) and opens the order's details in the given
 * mode, for a result to the fragment when there is one.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder> {
    private final ArrayList<OrderBean> dataSet;
    private final Fragment fragment;
    /**
     * Preference key for the set of opened order ids; null skips storing them.
     */
    private final String setKey;
    /**
     * Passed unchanged to the details screen as the mode extra.
     */
    private final int mode;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtOrderId, txtNewMark, txtCustomer, txtTime, txtAmount, txtPaymentStatus;

        public MyViewHolder(View view) {
            super(view);
            txtOrderId = view.findViewById(R.id.txt_order_id);
            txtNewMark = view.findViewById(R.id.txt_new_mark);
            txtCustomer = view.findViewById(R.id.txt_customer);
            txtTime = view.findViewById(R.id.txt_time);
            txtAmount = view.findViewById(R.id.txt_amount);
            txtPaymentStatus = view.findViewById(R.id.txt_payment_status);
        }
    }

    public OrderListAdapter(ArrayList<OrderBean> data, Fragment fragment, String setKey, int mode) {
        this.dataSet = data;
        this.fragment = fragment;
        this.setKey = setKey;
        this.mode = mode;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final OrderBean order = dataSet.get(position);
        Context context = holder.itemView.getContext();
        holder.txtOrderId.setText(CommonUtils.getOrderId(order.getOrderId()));
        // Set on every bind, so a recycled row never keeps another order's new mark.
        holder.txtNewMark.setVisibility(order.isClicked() ? View.GONE : View.VISIBLE);
        holder.txtCustomer.setText(order.getCustomerName());
        // A scheduled order's date holds its time slot after the "T"; others are UTC times.
        String[] date = new CommonUtils().getFormatDateTimeFromUTC(order.getOrderDate());
        // Index 3 is the date text, never null, and index 4 is the time or slot, possibly null. A
        // missing time adds neither text nor the separating space, so for date D and time T the
        // row shows "D T", or only "D" when there is no time.
        String time = (date[3] == null ? "" : date[3]) + (date[4] == null ? "" : " " + date[4]);
        // A scheduled order gets the scheduleTime label and a colon in front of the same text.
        holder.txtTime.setText(order.isScheduleOrder() ? context.getString(R.string.scheduleTime) + ": " + time : time);
        // manageAmount gives two decimals with no space after the currency, so an amount of 12.5
        // in $ shows as $12.50.
        holder.txtAmount.setText(order.getCurrency() + CommonUtils.manageAmount(order.getOrderAmount()));
        holder.txtPaymentStatus.setText(order.getPaymentStatus());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrder(view.getContext(), order);
            }
        });
    }

    private void openOrder(Context context, OrderBean order) {
        if (setKey != null) {
            SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
            // Reads the stored set, or starts a new one when none is saved. The id is stored as
            // text.
            Set<String> ids = helper.getSetShared(setKey);
            if (ids == null) {
                ids = new HashSet<>();
            }
            ids.add(order.getId() + "");
            helper.saveSetShared(setKey, ids);
        }
        // The flag flips before the redraw so the new mark disappears at once.
        // notifyDataSetChanged rebinds every row, not only this one.
        order.setClicked(true);
        notifyDataSetChanged();
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", order.getId());
        intent.putExtra("isNew", order.isNeworOld());
        // Any delivery option other than "2", including null, counts as delivery.
        intent.putExtra("isDelivery", !"2".equals(order.getDeliveryOption()));
        intent.putExtra("isScheduled", order.isScheduleOrder());
        intent.putExtra("mode", mode);
        if (fragment != null) {
            fragment.startActivityForResult(intent, 1);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
