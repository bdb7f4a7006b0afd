/*
 * Binds each OrderBean in the list to a card_order_main card showing customer, payment, dates and
 * totals, and fills two nested lists inside that card. The caller supplies the order list, a
 * Context, the OrderDetailActivity host and two flags: isDelivery only picks the pickup/delivery
 * label, while isScheduled picks the time label and which date feeds the time header.
 * onBindViewHolder reads one OrderBean, formats amounts with a two-decimal pattern and shows or
 * hides optional rows from parsed amounts. It then gives each inner RecyclerView a linear layout
 * and a new OrderPriceAdapter or OrderTaxAdapter, passing the same context and host down.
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

import com.common.CommonUtils;
import com.modal.OrderBean;
import com.modal.OrderPrice;
import com.modal.TaxAmount;
import com.lanretro.OrderDetailActivity;
import com.lanretro.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class OrderDetailAdapter extends RecyclerView.Adapter
{
    /**
     * Pattern "#0.00" always prints at least one integer digit and exactly two decimals, so 5
     * becomes "5.00" and 0.5 becomes "0.50"; it is applied only to the order total, payable
     * amount, tip and delivery charge.
     */
    NumberFormat formatter = new DecimalFormat("#0.00");
    /**
     * Read by index in onBindViewHolder and sized by getItemCount, so it must not be null; the
     * list is held as passed, not copied.
     */
    private ArrayList<OrderBean> dataSet;
    private Context context;
    /**
     * Not used for display here; it is only forwarded to the nested price and tax adapters.
     */
    private OrderDetailActivity host;
    /**
     * Both flags are fixed at construction and apply to every row alike; they only change which
     * label strings are shown and, for isScheduled, which date fills the time header.
     */
    private boolean isDelivery;
    private boolean isScheduled;

    /**
     * Caches every view of one card_order_main card so binding does not repeat findViewById
     * lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtPaymentStatus,txtUserName,txtPhone,txtEmail,txtTime;
        RecyclerView my_recycler_view;
        TextView txtDeliveryOption,txtPaymentStatustwo;
        TextView txtNote;
        LinearLayout ll_note;
        TextView txtOrderDate;
        TextView txtOrderId;
        TextView tv_order_id;
        TextView txtOrderTotal,txtCouponDiscount;
        LinearLayout layCouponDiscount;
        TextView txtRewardPointDiscount,txtFinalDiscountTotal;
        TextView txtPayableAmount,txtPaymentMode;
        TextView txtTipAmount,txtDeliveryCharge;
        RecyclerView my_recycler_tax_list;
        LinearLayout layTipAmount,layDeliveryCharge;
        TextView txtAddress,txtOrderDateSc,txtOrderTimeSc,txtPaymentAmount;
        TextView txtPickupDelivery,txtTimeTitle, txtTimeHeader;

        LinearLayout ll_transaction;
        TextView txtTransaction;

        public MyViewHolder(View view)
        {
            super(view);
            this.txtPaymentStatus = view.findViewById(R.id.txtPaymentStatus);
            this.txtUserName = view.findViewById(R.id.txtUserName);
            this.txtPhone = view.findViewById(R.id.txtPhone);
            this.txtEmail = view.findViewById(R.id.txtEmail);
            this.txtTime = view.findViewById(R.id.txtTime);
            this.my_recycler_view = view.findViewById(R.id.my_recycler_view);
            this.txtDeliveryOption = view.findViewById(R.id.txtDeliveryOption);
            this.txtPaymentStatustwo = view.findViewById(R.id.txtPaymentStatustwo);
            this.txtNote = view.findViewById(R.id.txtNote);
            this.ll_note = view.findViewById(R.id.ll_note);
            this.txtOrderDate = view.findViewById(R.id.txtOrderDate);
            this.txtOrderId = view.findViewById(R.id.txtOrderId);
            this.tv_order_id = view.findViewById(R.id.tv_order_id);
            this.txtOrderTotal = view.findViewById(R.id.txtOrderTotal);
            this.txtCouponDiscount = view.findViewById(R.id.txtCouponDiscount);
            this.layCouponDiscount = view.findViewById(R.id.layCouponDiscount);
            this.txtRewardPointDiscount = view.findViewById(R.id.txtRewardPointDiscount);
            this.txtFinalDiscountTotal = view.findViewById(R.id.txtFinalDiscountTotal);
            this.txtPayableAmount = view.findViewById(R.id.txtPayableAmount);
            this.txtPaymentMode = view.findViewById(R.id.txtPaymentMode);
            this.txtTipAmount = view.findViewById(R.id.txtTipAmount);
            this.txtDeliveryCharge = view.findViewById(R.id.txtDeliveryCharge);
            this.my_recycler_tax_list = view.findViewById(R.id.my_recycler_tax_list);
            this.layTipAmount = view.findViewById(R.id.layTipAmount);
            this.layDeliveryCharge = view.findViewById(R.id.layDeliveryCharge);
            this.txtAddress = view.findViewById(R.id.txtAddress);
            this.txtOrderDateSc = view.findViewById(R.id.txtOrderDateSc);
            this.txtOrderTimeSc = view.findViewById(R.id.txtOrderTimeSc);
            this.txtPaymentAmount = view.findViewById(R.id.txtPaymentAmount);
            // The layout ids textView3, textView5 and textView6 hold the pickup/delivery label,
            // the time label and the time header text.
            this.txtPickupDelivery = view.findViewById(R.id.textView3);
            this.txtTimeTitle = view.findViewById(R.id.textView5);
            this.txtTimeHeader = view.findViewById(R.id.textView6);

            this.ll_transaction = view.findViewById(R.id.ll_transaction);
            this.txtTransaction = view.findViewById(R.id.txtTransaction);
        }
    }

    /**
     * Keeps the references for the adapter's lifetime; changing the flags requires building a new
     * adapter.
     */
    public OrderDetailAdapter(ArrayList<OrderBean> data, Context context, OrderDetailActivity host, boolean isDelivery, boolean isScheduled)
    {
        this.dataSet = data;
        this.context = context;
        this.host = host;
        this.isDelivery = isDelivery;
        this.isScheduled = isScheduled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stays null for any view type other than 0, but getItemViewType always returns 0, so a
        // card is always inflated.
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType==0)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_order_main, parent, false);
            viewHolder = new MyViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition)
    {
        if(holder instanceof MyViewHolder)
        {
            // A fresh CommonUtils per bind supplies the UTC date helpers used below.
            final CommonUtils util = new CommonUtils();
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            // The two header labels depend only on the constructor flags, not on the bound order.
            myViewHolder.txtPickupDelivery.setText(isDelivery ? context.getString(R.string.delivery) : context.getString(R.string.pickup));
            myViewHolder.txtTimeTitle.setText(isScheduled ? context.getString(R.string.scheduleTime) : context.getString(R.string.time));
            myViewHolder.txtPaymentStatus.setText(dataSet.get(listPosition).getPaymentStatus());
            myViewHolder.txtUserName.setText(dataSet.get(listPosition).getCustomerName());
            myViewHolder.txtTime.setText(util.getTimeFromUTC(dataSet.get(listPosition).getOrderDate()));
            myViewHolder.txtPhone.setText(dataSet.get(listPosition).getMobile());
            myViewHolder.txtEmail.setText(dataSet.get(listPosition).getEmail());
            myViewHolder.txtDeliveryOption.setText(dataSet.get(listPosition).getDeliveryOption());
            myViewHolder.txtPaymentStatustwo.setText(dataSet.get(listPosition).getPaymentStatus());


            // The time header shows the scheduled date when isScheduled, otherwise the order date;
            // elements 3 and 4 of the returned array are read, so it must hold at least five
            // entries.
            if(isScheduled) {

                String []arrDate = util.getFormatDateTimeFromUTC(dataSet.get(listPosition).getScheduleOrderDate());
                // A null fifth element drops the line break, so the header shows only element 3;
                // otherwise element 4 follows on a second line.
                myViewHolder.txtTimeHeader.setText(arrDate[3] + (arrDate[4]==null?"":"\n"+arrDate[4]));

            }
            else{

                String []arrDate = util.getFormatDateTimeFromUTC(dataSet.get(listPosition).getOrderDate());
                myViewHolder.txtTimeHeader.setText(arrDate[3] + (arrDate[4]==null?"":"\n"+arrDate[4]));

            }

            // The scheduled date and time fields are filled from the scheduled date whatever
            // isScheduled is, so this date must be parseable even for non-scheduled orders.
            String []arrDate = util.getFormatDateTimeFromUTC(dataSet.get(listPosition).getScheduleOrderDate());
            myViewHolder.txtOrderDateSc.setText(arrDate[3]);
            myViewHolder.txtOrderTimeSc.setText(arrDate[4]);

            // Three helpers format the order date: txtTime, the header above and this combined
            // date-time field.
            myViewHolder.txtOrderDate.setText(util.getDateTimeCombFromUTC(dataSet.get(listPosition).getOrderDate()));
            // The note row is hidden for both null and empty notes; its text is still set below so
            // a recycled card never shows an earlier order's note.
            if(dataSet.get(listPosition).getNote()!=null && !dataSet.get(listPosition).getNote().isEmpty())
            {
                myViewHolder.ll_note.setVisibility(View.VISIBLE);
            }
            else
            {
                myViewHolder.ll_note.setVisibility(View.GONE);
            }
            myViewHolder.txtNote.setText(dataSet.get(listPosition).getNote());
            myViewHolder.txtOrderId.setText(dataSet.get(listPosition).getOrderId());
            myViewHolder.tv_order_id.setText(CommonUtils.getOrderId(dataSet.get(listPosition).getOrderId()));
            // Order, payable, tip and delivery amounts must be numeric strings here, since these
            // parses sit outside any try block and a null or non-numeric value throws out of the
            // bind.
            myViewHolder.txtOrderTotal.setText(dataSet.get(listPosition).getCurrency() + formatter.format(Double.parseDouble(dataSet.get(listPosition).getOrderAmount())));
            // Reward point and discount totals are shown exactly as received, with the currency
            // prefix but without the two-decimal formatting.
            myViewHolder.txtRewardPointDiscount.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getRewardPointDiscount());
            myViewHolder.txtFinalDiscountTotal.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getDiscountTotal());
            myViewHolder.txtPayableAmount.setText(dataSet.get(listPosition).getCurrency() + formatter.format(Double.parseDouble(dataSet.get(listPosition).getPayableAmount())));
            // The payable amount is shown twice, in the summary and in the payment section.
            myViewHolder.txtPaymentAmount.setText(dataSet.get(listPosition).getCurrency() + formatter.format(Double.parseDouble(dataSet.get(listPosition).getPayableAmount())));
            myViewHolder.txtPaymentMode.setText(dataSet.get(listPosition).getPaymentMode());
            myViewHolder.txtTipAmount.setText(dataSet.get(listPosition).getCurrency() + formatter.format(Double.parseDouble(dataSet.get(listPosition).getTipAmount())));
            myViewHolder.txtDeliveryCharge.setText(dataSet.get(listPosition).getCurrency() + formatter.format(Double.parseDouble(dataSet.get(listPosition).getDeliveryCharges())));
            try
            {
                // The tip row appears only for a tip above zero; a tip of 0 or a negative value
                // hides it.
                if(Double.parseDouble(dataSet.get(listPosition).getTipAmount())>0)
                {
                    myViewHolder.layTipAmount.setVisibility(View.VISIBLE);
                }
                else
                {
                    myViewHolder.layTipAmount.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                myViewHolder.txtTipAmount.setVisibility(View.VISIBLE);
            }
            try
            {
                // The delivery charge row shows for a charge above zero, but this result is
                // overridden by the delivery option check that follows.
                if(Double.parseDouble(dataSet.get(listPosition).getDeliveryCharges())>0)
                {
                    myViewHolder.layDeliveryCharge.setVisibility(View.VISIBLE);
                }
                else
                {
                    myViewHolder.layDeliveryCharge.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                myViewHolder.layDeliveryCharge.setVisibility(View.VISIBLE);
            }

            // Because this runs after the charge check, option "1" always shows the delivery
            // charge row and the address even when the charge is zero, and any other option hides
            // both; the option id must not be null.
            if(dataSet.get(listPosition).getDeliveryOptionID().equals("1"))
            {
                myViewHolder.layDeliveryCharge.setVisibility(View.VISIBLE);
                myViewHolder.txtAddress.setVisibility(View.VISIBLE);
                myViewHolder.txtAddress.setText(dataSet.get(listPosition).getAddress());
            }
            else
            {
                myViewHolder.txtAddress.setVisibility(View.GONE);
                myViewHolder.layDeliveryCharge.setVisibility(View.GONE);
            }

            try
            {
                // The coupon row and its text are set only for a positive coupon value.
                if(Double.parseDouble(dataSet.get(listPosition).getDiscountCoupon())>0)
                {
                    myViewHolder.layCouponDiscount.setVisibility(View.VISIBLE);
                    // The coupon value is shown unformatted with a leading minus, so currency "$"
                    // and coupon "2.5" read "- $2.5".
                    myViewHolder.txtCouponDiscount.setText("- " + dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getDiscountCoupon());
                }
                else
                {
                    myViewHolder.layCouponDiscount.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                myViewHolder.layCouponDiscount.setVisibility(View.VISIBLE);
            }

            /*TRANSACTION ID*/
            if(dataSet.get(listPosition).getTransactionId().isEmpty())
            {
                // Clearing the text keeps a recycled card from holding an earlier order's
                // transaction id; the id must not be null because isEmpty is called on it.
                myViewHolder.ll_transaction.setVisibility(View.GONE);
                myViewHolder.txtTransaction.setText("");
            }
            else
            {
                myViewHolder.ll_transaction.setVisibility(View.VISIBLE);
                myViewHolder.txtTransaction.setText(dataSet.get(listPosition).getTransactionId());
            }

            // Each bind installs a new layout manager and a new adapter, so the nested list is
            // rebuilt from this order's items even when the card is recycled.
            setRecyclerView(myViewHolder.my_recycler_view);
            setAdapter(dataSet.get(listPosition).getOrderPriceList(), myViewHolder.my_recycler_view);

            setRecyclerView(myViewHolder.my_recycler_tax_list);
            setAdapterTax(dataSet.get(listPosition).getTaxList(), myViewHolder.my_recycler_tax_list);
        }
    }

    private void setRecyclerView(RecyclerView mRecyclerView)
    {
        // Fixed size tells RecyclerView that adapter changes do not alter the view's own
        // dimensions, so it can skip a full relayout.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Wraps the order's item lines in an OrderPriceAdapter, which in turn nests each line's
     * add-ons.
     */
    public void setAdapter(ArrayList<OrderPrice> orderPriceArrayList, RecyclerView recyclerView)
    {
        OrderPriceAdapter mAdapter = new OrderPriceAdapter(orderPriceArrayList, context, host);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Wraps the order's tax lines in an OrderTaxAdapter sharing the same context and host.
     */
    public void setAdapterTax(ArrayList<TaxAmount> taxAmountArrayList, RecyclerView recyclerView)
    {
        OrderTaxAdapter mAdapter = new OrderTaxAdapter(taxAmountArrayList, context, host);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getItemCount()
    {
        return dataSet.size();
    }

    /**
     * Always 0, the one type onCreateViewHolder inflates.
     */
    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }
}
