/*
 * The delivery orders tab. It stores opened ids under delivery_list and, when the details screen
 * closes an order, drops it here and from HomeFrag's delivery sheet.
 */
package com.brileza;

import com.lanretro.OrderDetailActivity;
import com.modal.OrderBean;

import java.util.ArrayList;

/**
 * The Delivery tab.
 */
public class Delivery extends OrderListFragment {
    /**
     * Another name for the inherited orders list: the same object, not a copy.
     */
    public final ArrayList<OrderBean> deliveryList = orders;

    public Delivery() {
        super("delivery_list", OrderDetailActivity.MODE_OPEN);
    }

    @Override
    void onOrderClosed(HomeFrag home, int orderId, boolean accepted) {
        removeItemFromList(orderId);
        home.removeDataFromDeliverySheet(orderId);
        if (accepted) {
            home.updateInKitchenTabText();
        }
    }
}
