/*
 * The kitchen tab opens orders in MODE_KITCHEN, stores no opened ids, and leaves HomeFrag to
 * update the kitchen list when one is closed.
 */
package com.brileza;

import com.lanretro.OrderDetailActivity;

/**
 * The In-Kitchen tab: accepted orders kept in DBHelper until marked done.
 */
public class InKitchen extends OrderListFragment {

    public InKitchen() {
        super(null, OrderDetailActivity.MODE_KITCHEN);
    }

    @Override
    void onOrderClosed(HomeFrag home, int orderId, boolean accepted) {
        home.removeFromInKitchen();
    }
}
