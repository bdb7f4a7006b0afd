/*
 * Shows one order's item lines as card_order_price cards with name, whole-number quantity, unit
 * price, subtotal and an optional note. OrderDetailAdapter creates it for each bound order, and
 * each bound line in turn gets its own nested list driven by a new OrderAdOnAdapter. The context
 * and host it receives are handed on to that add-on adapter.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.modal.AdOnOrder;
import com.modal.OrderPrice;
import com.lanretro.OrderDetailActivity;
import com.lanretro.R;

import java.util.ArrayList;

////////////////////////////////////////////Card Order Price/////////////////////////////////////////////////
public class OrderPriceAdapter extends RecyclerView.Adapter
{
    /**
     * Read by position and sized by getItemCount, so it must not be null.
     */
    private ArrayList<OrderPrice> dataSet;
    private Context context;
    private OrderDetailActivity host;

    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtItem,txtQty,txtPrice,txtTotal;
        TextView txtNote;
        LinearLayout layNote;
        RecyclerView my_recycler_view;
        public MyViewHolder(View view)
        {
            super(view);
            this.txtItem = view.findViewById(R.id.txtItem);
            this.txtQty = view.findViewById(R.id.txtQty);
            this.txtPrice = view.findViewById(R.id.txtPrice);
            this.txtTotal = view.findViewById(R.id.txtTotal);
            this.txtNote = view.findViewById(R.id.txtNote);
            this.layNote = view.findViewById(R.id.layNote);
            this.my_recycler_view = view.findViewById(R.id.my_recycler_view);

        }
    }

    public OrderPriceAdapter(ArrayList<OrderPrice> data, Context context, OrderDetailActivity host)
    {
        this.dataSet = data;
        this.context = context;
        this.host = host;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;
        // Returns null for any type other than 0, but getItemViewType always returns 0.
        if(viewType==0)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_order_price, parent, false);
            viewHolder = new MyViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition)
    {
        if(holder instanceof MyViewHolder)
        {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.txtItem.setText(dataSet.get(listPosition).getItem());
            // The quantity string is parsed as a double and truncated toward zero, so "2.0" shows
            // "2" and "2.7" also shows "2"; a null or non-numeric quantity throws.
            myViewHolder.txtQty.setText((int) Double.parseDouble(dataSet.get(listPosition).getQty())+"");
            // Unit price and subtotal are shown as received after the currency prefix, without
            // reformatting.
            myViewHolder.txtPrice.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getUnitPrice());
            myViewHolder.txtTotal.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getSubTotal());
            // Unlike the order-level note, the line note must not be null here, since length() is
            // called on it; an empty note hides the row.
            if(dataSet.get(listPosition).getNote().length()>0)
            {
                myViewHolder.layNote.setVisibility(View.VISIBLE);
                myViewHolder.txtNote.setText(dataSet.get(listPosition).getNote());
            }
            else
            {
                myViewHolder.layNote.setVisibility(View.GONE);
            }

            // A new layout manager and OrderAdOnAdapter are installed on every bind, so a recycled
            // card shows only the current line's add-ons.
            setRecyclerView(myViewHolder.my_recycler_view);
            setAdapter(dataSet.get(listPosition).getAdOnOrderList(), myViewHolder.my_recycler_view);
        }
    }

    /**
     * Same setup as in OrderDetailAdapter: fixed size, vertical linear layout and default item
     * animations.
     */
    private void setRecyclerView(RecyclerView mRecyclerView)
    {
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The add-on list is passed as is to the new OrderAdOnAdapter.
     */
    public void setAdapter(ArrayList<AdOnOrder> addOnOrderArrayList, RecyclerView recyclerView)
    {
        OrderAdOnAdapter mAdapter = new OrderAdOnAdapter(addOnOrderArrayList, context, host);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getItemCount()
    {
        return dataSet.size();
    }

    /**
     * Always 0, matching the single layout inflated above.
     */
    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }
}
