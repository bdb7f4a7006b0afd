/*
 * Binds each BookingRequest to a reused card and sends button taps to the ActivityBookTable host's
 * decideBooking, with true for Confirm and false for Reject. The adapter keeps the caller's list
 * by reference and never changes it, so new or changed bookings only show after the host calls a
 * notify method.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanretro.ActivityBookTable;
import com.lanretro.R;
import com.modal.booktable.BookingRequest;

import java.util.List;

/**
 * One card_book_table row per booking. Only a Pending booking shows Confirm and Reject, which hand
 * its id to the host.
 */
public class BookTableAdapter extends RecyclerView.Adapter<BookTableAdapter.MyViewHolder> {
    /**
     * The caller's own list object, read directly by binding and getItemCount.
     */
    private final List<BookingRequest> dataSet;
    /**
     * Also serves as the Context for the formatted guest and note strings.
     */
    private final ActivityBookTable host;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtStatus, txtMobile, txtDateTime, txtGuests, txtNote;
        View llActions, btnConfirm, btnReject;

        public MyViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txt_customer_name);
            txtStatus = view.findViewById(R.id.txt_status);
            txtMobile = view.findViewById(R.id.txt_mobile);
            txtDateTime = view.findViewById(R.id.txt_date_time);
            txtGuests = view.findViewById(R.id.txt_guests);
            txtNote = view.findViewById(R.id.txt_note);
            llActions = view.findViewById(R.id.ll_actions);
            btnConfirm = view.findViewById(R.id.btn_confirm);
            btnReject = view.findViewById(R.id.btn_reject);
        }
    }

    public BookTableAdapter(List<BookingRequest> data, ActivityBookTable host) {
        this.dataSet = data;
        this.host = host;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_book_table, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final BookingRequest booking = dataSet.get(position);
        holder.txtName.setText(booking.getCustomerName());
        holder.txtStatus.setText(booking.getStatus());
        holder.txtMobile.setText(booking.getMobile());
        // Date and time are joined with a single space into one label.
        holder.txtDateTime.setText(booking.getBookingDate() + " " + booking.getBookingTime());
        holder.txtGuests.setText(host.getString(R.string.booking_guests, booking.getNoOfGuests()));
        // A note counts only when it is non-null and non-empty. Otherwise the line is GONE and
        // takes no space in the card.
        boolean hasNote = booking.getNote() != null && !booking.getNote().isEmpty();
        holder.txtNote.setVisibility(hasNote ? View.VISIBLE : View.GONE);
        // The text is reset to empty when hidden, so a recycled card never keeps an earlier
        // booking's note.
        holder.txtNote.setText(hasNote ? host.getString(R.string.booking_note, booking.getNote()) : "");
        // Visibility is set both ways on every bind because holders are reused. Without this, a
        // card that last showed a Pending booking would keep its buttons for any other status. The
        // status comparison is exact and case-sensitive.
        holder.llActions.setVisibility("Pending".equals(booking.getStatus()) ? View.VISIBLE : View.GONE);
        // The listeners are replaced on every bind so each captures the booking now shown. The
        // final local lets the anonymous classes read it.
        holder.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.decideBooking(true, booking.getId());
            }
        });
        holder.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.decideBooking(false, booking.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
