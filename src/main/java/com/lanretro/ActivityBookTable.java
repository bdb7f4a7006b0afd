package com.lanretro;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.BookTableAdapter;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AlertMessage;
import com.common.AppConstants;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.google.gson.Gson;
import com.modal.booktable.BookTable;
import com.modal.booktable.Re;
import com.volleyRequest.CustomStringRequest;
import com.volleyRequest.SingletonRequestQueue;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Table booking requests: every booking when opened from the drawer, only the pending ones when
 * opened from the new-booking alert (extra isPending). A pending booking can be confirmed or
 * rejected; the list is then loaded again.
 */
public class ActivityBookTable extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    private boolean isPending;
    private final ArrayList<Re> bookings = new ArrayList<>();
    private BookTableAdapter adapter;
    private TextView txtNoBooking;
    private ProgressDialogSecond progressDialogSecond;
    private SharedPreferenceHelper sharedPreferenceHelper;
    // The last decision, repeated by Retry (-200).
    private boolean lastAccept;
    private int lastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_table);
        isPending = getIntent().getBooleanExtra("isPending", false);
        progressDialogSecond = new ProgressDialogSecond();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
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
        String url = (accept ? AppConstants.API_BOOK_TABLE_ACCEPT_REQUEST : AppConstants.API_BOOK_TABLE_REJECT_REQUEST) + id;
        post(url, null, -200, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getBookings();
            }
        });
    }

    /**
     * Sends with the headers HomeFrag's booking check sends. A failure shows the server's message,
     * or a retry dialog with retryKey when there is none.
     */
    private void post(String url, String body, final int retryKey, final Response.Listener<String> listener) {
        if (!new CommonUtils().isNetworkConnected(this)) {
            new ConfirmationAlertRetry(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, retryKey).show();
            return;
        }
        progressDialogSecond.showDialogCircle(this);
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, url, body,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialogSecond.cancelCircleProgress();
                        listener.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialogSecond.cancelCircleProgress();
                        if (error instanceof TimeoutError) {
                            new ConfirmationAlertRetry(ActivityBookTable.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), ActivityBookTable.this, ActivityBookTable.this, retryKey).show();
                            return;
                        }
                        try {
                            String message = new JSONObject(new String(error.networkResponse.data)).getString("message");
                            // As on the other screens, a 401 sends the next start to Login.
                            if (error.networkResponse.statusCode == 401) {
                                sharedPreferenceHelper.saveSharedValue("login", "false");
                            }
                            new AlertMessage(ActivityBookTable.this, getString(R.string.error), message, ActivityBookTable.this).show();
                        } catch (Exception e) {
                            new ConfirmationAlertRetry(ActivityBookTable.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ActivityBookTable.this, ActivityBookTable.this, retryKey).show();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0F));
        SingletonRequestQueue.getInstance().addToRequestQueue(request, "bookTable");
    }

    @Override
    public void onConfirmationCompleteRetry(int actionID, int key) {
        if (actionID == 1 && key == -100) {
            getBookings();
        } else if (actionID == 1 && key == -200) {
            decideBooking(lastAccept, lastId);
        }
    }
}
