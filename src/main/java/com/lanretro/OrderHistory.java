/*
 * Fetches past orders from API_MYORDER_HISTORY, turns the JSON array into OrderBean summaries, and
 * shows them through OrderListAdapter. The list belongs to both this screen and the adapter and is
 * refilled in place on every load. A parse failure shows a retry dialog keyed -100, and its
 * callback requests the history again.
 */
package com.lanretro;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.OrderListAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.common.AppConstants;
import com.common.ConfirmationAlertRetry;
import com.modal.OrderBean;
import com.volleyRequest.TokenRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Past orders, as the server lists them; a tap opens one read-only.
 */
public class OrderHistory extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    /**
     * The adapter holds this same list, so parseOrderData changes its contents in place and never
     * replaces it.
     */
    private final ArrayList<OrderBean> orderList = new ArrayList<>();
    private OrderListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        RecyclerView recyclerView = findViewById(R.id.recycler_orders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given MODE_HISTORY, the same constant OrderDetailActivity treats as
        // read-only.
        adapter = new OrderListAdapter(orderList, null, null, OrderDetailActivity.MODE_HISTORY);
        recyclerView.setAdapter(adapter);
        hitOrderHistory();
    }

    private void hitOrderHistory() {
        // The key -100 sent here matches the key that onConfirmationCompleteRetry answers with a
        // reload.
        TokenRequest.send(this, Request.Method.POST, AppConstants.API_MYORDER_HISTORY, null, this, -100, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseOrderData(response);
            }
        });
    }

    @Override
    public void onConfirmationCompleteRetry(int who, int key) {
        // Only who 1 together with key -100 reloads; every other callback is ignored.
        if (who == 1 && key == -100) {
            hitOrderHistory();
        }
    }

    /**
     * The same order summaries as myorders, read as HomeFrag reads them.
     */
    private void parseOrderData(String response) {
        try {
            // The response must be a top-level JSON array; a missing key or a wrong type in any
            // element throws into the retry dialog.
            JSONArray jsonArray = new JSONArray(response);
            // The list is cleared only after the array parses, so a response that is not an array
            // leaves the earlier list in place.
            orderList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OrderBean orderBean = new OrderBean();
                // id is read as an int, while orderId is kept as text.
                orderBean.setId(jsonObject.getInt("id"));
                orderBean.setOrderId(jsonObject.getString("orderId"));
                orderBean.setOrderDate(jsonObject.getString("orderDate"));
                orderBean.setOrderAmount(jsonObject.getString("orderAmount"));
                orderBean.setCustomerName(jsonObject.getString("customerName"));
                orderBean.setMobile(jsonObject.getString("mobile"));
                orderBean.setDeliveryOption(jsonObject.getString("orderDeliveryOption"));
                orderBean.setCurrency(jsonObject.getString("currency"));
                orderBean.setOrderStatus(jsonObject.getString("orderStatus"));
                orderBean.setPaymentStatus(jsonObject.getString("paymentStatus"));
                // The value is trimmed and upper-cased before the compare, so " new " and "New"
                // both count as new; any other text means old.
                orderBean.setNeworOld(jsonObject.getString("isNeworOld").trim().toUpperCase().equals("NEW"));
                // A scheduleOrderDate longer than five characters marks the order as scheduled.
                // The text before its first "T" (the whole string if there is none) gets "T" plus
                // timeSlot appended, and the result replaces the order date.
                if (jsonObject.getString("scheduleOrderDate").length() > 5) {
                    orderBean.setScheduleOrder(true);
                    orderBean.setOrderDate(jsonObject.getString("scheduleOrderDate").split("T")[0] + "T" + jsonObject.getString("timeSlot"));
                }
                // Past orders carry no "not yet opened" mark.
                orderBean.setClicked(true);
                orderList.add(orderBean);
            }
            adapter.notifyDataSetChanged();
            // The empty-list message shows only after a successful parse that found no orders.
            findViewById(R.id.txt_no_orders).setVisibility(orderList.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            // The retry dialog uses key -100, so its callback calls hitOrderHistory again.
            new ConfirmationAlertRetry(this, getString(R.string.server_erro), getString(R.string.server_error_msg), this, this, -100).show();
        }
    }
}
