/*
 * Loads one order by id from the server, builds it into a single OrderBean shown by
 * OrderDetailAdapter, and offers the actions that the starting Intent's mode allows. The isNew
 * extra picks one of two endpoint families for the details, accept and reject calls, and each URL
 * is that endpoint followed by the order id. A failed parse shows a retry dialog keyed -100, which
 * routes back to hitOrderDetail. Accept, reject and done all end in closeOrder, which returns the
 * result and finishes the screen.
 */
package com.lanretro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.OrderDetailAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.common.AppConstants;
import com.common.ConfirmationAlertRetry;
import com.db.DBHelper;
import com.modal.OrderBean;
import com.volleyRequest.TokenRequest;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One order's details in one card. Open orders (MODE_OPEN) can be accepted or rejected, kitchen
 * orders (MODE_KITCHEN) marked done, history orders (MODE_HISTORY) only read. Closing an order
 * answers RESULT_OK with "orderId" and "accepted" to the list that opened it.
 */
public class OrderDetailActivity extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    /**
     * These values arrive in the "mode" extra, and the only thing they decide is which action
     * buttons parseOrderData shows.
     */
    public static final int MODE_OPEN = 0;
    public static final int MODE_KITCHEN = 1;
    public static final int MODE_HISTORY = 2;

    /**
     * orderId is appended to every endpoint URL and sent back in the result.
     */
    private int orderId, mode;
    /**
     * isNew picks the endpoint family; isScheduled goes to both the adapter and the shared reader.
     */
    private boolean isNew, isScheduled;
    private OrderDetailAdapter adapter;
    /**
     * Holds at most one bean, the loaded order. The adapter holds this same list, so it is
     * refilled in place and never replaced.
     */
    private final ArrayList<OrderBean> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Missing extras fall back to order 0, the new endpoints, not scheduled, and the read-only
        // history mode.
        orderId = getIntent().getIntExtra("orderId", 0);
        isNew = getIntent().getBooleanExtra("isNew", true);
        isScheduled = getIntent().getBooleanExtra("isScheduled", false);
        mode = getIntent().getIntExtra("mode", MODE_HISTORY);
        RecyclerView recyclerView = findViewById(R.id.recycler_order_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the list by reference, plus the "isDelivery" extra, which defaults to
        // true.
        adapter = new OrderDetailAdapter(orderList, this, this, getIntent().getBooleanExtra("isDelivery", true), isScheduled);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitAcceptReject(true);
            }
        });
        findViewById(R.id.btn_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitAcceptReject(false);
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done removes the order from the kitchen table first, then reports it as not
                // accepted.
                new DBHelper(OrderDetailActivity.this).deleteInKitchen(orderId);
                closeOrder(false);
            }
        });
        hitOrderDetail();
    }

    private void hitOrderDetail() {
        // For example, with isNew true and order 42, the URL is API_ORDER_DETAIL followed by "42";
        // with isNew false it uses API_ORDER_DETAIL_OLD.
        String url = (isNew ? AppConstants.API_ORDER_DETAIL : AppConstants.API_ORDER_DETAIL_OLD) + orderId;
        // The activity and the key -100 go with the request; -100 is the same key that
        // onConfirmationCompleteRetry answers by reloading.
        TokenRequest.send(this, Request.Method.POST, url, null, this, -100, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseOrderData(response);
            }
        });
    }

    /**
     * Accept keeps the order in the kitchen table before the screen closes.
     */
    private void hitAcceptReject(final boolean accept) {
        // Four endpoints are possible: accept or reject, each in a new and an old form. For
        // example, accept with isNew false uses API_ORDER_ACCEPT_OLD plus the order id.
        String url = accept ? (isNew ? AppConstants.API_ORDER_ACCEPT : AppConstants.API_ORDER_ACCEPT_OLD)
                : (isNew ? AppConstants.API_ORDER_REJECT : AppConstants.API_ORDER_REJECT_OLD);
        TokenRequest.send(this, Request.Method.POST, url + orderId, null, null, 0, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (accept) {
                    // The kitchen row is built from the bean at index 0, so this relies on
                    // parseOrderData having filled orderList.
                    new DBHelper(OrderDetailActivity.this).insertInKitchen(orderList.get(0));
                }
                // The result's accepted flag matches the button that was pressed.
                closeOrder(accept);
            }
        });
    }

    /**
     * Every action path ends here, so the calling list always receives the id and the accepted
     * flag. Leaving the screen any other way, such as Back, does not set this result.
     */
    private void closeOrder(boolean accepted) {
        Intent data = new Intent();
        data.putExtra("orderId", orderId);
        data.putExtra("accepted", accepted);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onConfirmationCompleteRetry(int who, int key) {
        // Only who 1 together with key -100 triggers a reload; every other callback is ignored.
        if (who == 1 && key == -100) {
            hitOrderDetail();
        }
    }

    /**
     * Reads the details as MainActivity.parseOrderData does, plus transactionId when present.
     */
    private void parseOrderData(String response) {
        try {
            // Any exception from the shared reader, or from the JSON below, falls through to the
            // catch and shows the retry dialog.
            OrderBean orderBean = MainActivity.readOrderData(this, response, isScheduled);
            // The new/old flag is taken from the Intent, not from the response.
            orderBean.setNeworOld(isNew);
            JSONObject main = new JSONObject(response);
            // transactionId is read only when the key is present and not JSON null; otherwise the
            // bean keeps its default empty string.
            if (main.has("transactionId") && !main.isNull("transactionId")) {
                orderBean.setTransactionId(main.getString("transactionId"));
            }
            if (orderBean.getScheduleOrderDate() == null) {
                // The card's time header reads the schedule date: an order for now shows its order time.
                orderBean.setScheduleOrderDate(orderBean.getOrderDate());
            }
            // The list is cleared before adding, so a reload after a retry still shows one card.
            orderList.clear();
            orderList.add(orderBean);
            adapter.notifyDataSetChanged();
            // The buttons are set only after a successful load: MODE_OPEN shows accept and reject,
            // MODE_KITCHEN shows done, and MODE_HISTORY shows none.
            findViewById(R.id.btn_accept).setVisibility(mode == MODE_OPEN ? View.VISIBLE : View.GONE);
            findViewById(R.id.btn_reject).setVisibility(mode == MODE_OPEN ? View.VISIBLE : View.GONE);
            findViewById(R.id.btn_done).setVisibility(mode == MODE_KITCHEN ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog carries key -100, so its retry reaches onConfirmationCompleteRetry and
            // requests the details again.
            new ConfirmationAlertRetry(this, getString(R.string.server_erro), getString(R.string.server_error_msg), this, this, -100).show();
        }
    }
}
