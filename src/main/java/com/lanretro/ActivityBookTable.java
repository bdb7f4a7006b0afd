/*
 * Loads booking requests with a POST whose body filter is "Pending" or "All", refills the shared
 * list in place and refreshes the adapter, showing the empty text when nothing comes back.
 * decideBooking posts to the accept or reject URL and reloads the list on success. Both requests
 * pass this activity as the retry listener, with key -100 for the load and -200 for the decision,
 * and onConfirmationCompleteRetry repeats the matching call when Retry is pressed.
 */
package com.lanretro;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.BookTableAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.common.AppConstants;
import com.common.ConfirmationAlertRetry;
import com.google.gson.Gson;
import com.modal.booktable.BookTable;
import com.modal.booktable.BookingRequest;

import com.volleyRequest.TokenRequest;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Table booking requests: every booking when opened from the drawer, only the pending ones when
 * opened from the new-booking alert (extra isPending). A pending booking can be confirmed or
 * rejected; the list is then loaded again.
 */
public class ActivityBookTable extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    private boolean isPending;
    /**
     * Handed to the adapter once and then cleared and refilled rather than replaced, so the
     * adapter keeps seeing the same list object.
     */
    private final ArrayList<BookingRequest> bookings = new ArrayList<>();
    private BookTableAdapter adapter;
    private TextView txtNoBooking;
    // The last decision, repeated by Retry (-200).
    private boolean lastAccept;
    /**
     * Only the latest decision is kept; a second decision made before a retry replaces it.
     */
    private int lastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_table);
        isPending = getIntent().getBooleanExtra("isPending", false);
        Toolbar toolbar = findViewById(R.id.book_table_toolBar);
        toolbar.setTitle(isPending ? R.string.booking_pending_title : R.string.book_table);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtNoBooking = findViewById(R.id.txt_no_booking);
        RecyclerView recyclerView = findViewById(R.id.rv_book_table);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookTableAdapter(bookings, this);
        recyclerView.setAdapter(adapter);
        getBookings();
    }

    private void getBookings() {
        // Falls back to an empty JSON object if building the filter fails.
        String body = "{}";
        try {
            body = new JSONObject().put("filter", isPending ? "Pending" : "All").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        post(AppConstants.API_BOOK_TABLE_REQUEST, body, -100, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response table booking", response);
                bookings.clear();
                // The response replaces the whole list; nothing is merged with earlier rows.
                bookings.addAll(new Gson().fromJson(response, BookTable.class).getRes());
                adapter.notifyDataSetChanged();
                txtNoBooking.setVisibility(bookings.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Confirms (accept true) or rejects the booking with this id.
     */
    public void decideBooking(boolean accept, int id) {
        lastAccept = accept;
        lastId = id;
        // The id is appended straight to the URL. For example, id 17 with accept true posts to
        // API_BOOK_TABLE_ACCEPT_REQUEST followed by 17.
        String url = (accept ? AppConstants.API_BOOK_TABLE_ACCEPT_REQUEST : AppConstants.API_BOOK_TABLE_REJECT_REQUEST) + id;
        // There is no body. The reply content is ignored, and the list is fetched again to show
        // the new state.
        post(url, null, -200, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getBookings();
            }
        });
    }

    private void post(String url, String body, int retryKey, Response.Listener<String> listener) {
        TokenRequest.send(this, Request.Method.POST, url, body, this, retryKey, listener);
    }

    @Override
    public void onConfirmationCompleteRetry(int actionID, int key) {
        // Only Retry (1) acts; Cancel (0) leaves the screen as it is.
        if (actionID == 1 && key == -100) {
            getBookings();
        } else if (actionID == 1 && key == -200) {
            decideBooking(lastAccept, lastId);
        }
    }
}
