/*
 * Shows one order's tax lines as card_order_tax_detail cards, each with the tax name and rate and
 * the tax amount with a currency prefix. OrderDetailAdapter creates one for each bound order and
 * passes the order's tax list.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.modal.TaxAmount;
import com.lanretro.OrderDetailActivity;
import com.lanretro.R;

import java.util.ArrayList;

////////////////////////////////////////////Card Order Tax/////////////////////////////////////////////////
public class OrderTaxAdapter extends RecyclerView.Adapter
{
    private ArrayList<TaxAmount> dataSet;
    private Context context;
    private OrderDetailActivity host;

    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtTaxName,txtTaxPrice;
        public MyViewHolder(View view)
        {
            super(view);
            this.txtTaxName = view.findViewById(R.id.txtTaxName);
            this.txtTaxPrice = view.findViewById(R.id.txtTaxPrice);


        }
    }

    public OrderTaxAdapter(ArrayList<TaxAmount> data, Context context, OrderDetailActivity host)
    {
        this.dataSet = data;
        this.context = context;
        this.host = host;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Returns null for any type other than 0, but getItemViewType always returns 0.
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType==0)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_order_tax_detail, parent, false);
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
            // The rate is appended as received with a percent sign, so name "VAT" and rate "5"
            // read "VAT 5%".
            myViewHolder.txtTaxName.setText(dataSet.get(listPosition).getTaxName()+" "+ dataSet.get(listPosition).getTaxRate()+"%");
            // The amount is not reformatted; it appears exactly as the string from the tax entry.
            myViewHolder.txtTaxPrice.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getAmount());
        }
    }


    @Override
    public int getItemCount()
    {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }
}
