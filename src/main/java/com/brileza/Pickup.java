/*
 * The pickup orders tab. It stores opened ids under pickup_list and, when an order is closed,
 * drops it here and from HomeFrag's pickup sheet.
 */
package com.brileza;

import com.lanretro.OrderDetailActivity;
import com.modal.OrderBean;

import java.util.ArrayList;

/**
 * The Pickup tab.
 */
public class Pickup extends OrderListFragment {
    /**
     * Another name for the inherited orders list: the same object, not a copy.
     */
    public final ArrayList<OrderBean> pickupList = orders;

    public Pickup() {
        super("pickup_list", OrderDetailActivity.MODE_OPEN);
    }

    @Override
    void onOrderClosed(HomeFrag home, int orderId, boolean accepted) {
        removeItemFromList(orderId);
        home.removeDataFromPickupSheet(orderId);
        if (accepted) {
            home.updateInKitchenTabText();
        }
    }
}
