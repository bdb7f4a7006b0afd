package com.lanretro;

import static com.lanretro.OrderBoardTest.board;
import static com.lanretro.OrderBoardTest.page;
import static com.lanretro.OrderBoardTest.rows;
import static com.lanretro.OrderBoardTest.tab;
import static com.lanretro.TestSupport.texts;
import static com.lanretro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brileza.Delivery;
import com.brileza.HomeFrag;
import com.brileza.InKitchin;
import com.brileza.Pickup;
import com.db.DBHelper;
import com.google.gson.JsonObject;
import com.modal.OrderBean;
import com.stubs.orderapi.OrderApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /** Taps the row at position and shows the details screen it opens, its card loaded. */
    static OrderDetailActivity open(Activity from, View list, int position) {
        ((RecyclerView) list.findViewById(R.id.recycler_orders)).findViewHolderForAdapterPosition(position).itemView.performClick();
        OrderDetailActivity detail = TestSupport.follow(from);
        waitFor("details", () -> card(detail).size() > 5);
        return detail;
    }

    static List<String> card(OrderDetailActivity detail) {
        return texts(detail.findViewById(R.id.recycler_order_detail));
    }

    static boolean shown(Activity detail, int id) {
        return detail.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks the button, waits for the screen to close and hands its result back to main. */
    static void finish(MainActivity main, OrderDetailActivity detail, int button) {
        detail.findViewById(button).performClick();
        waitFor("the screen to close", detail::isFinishing);
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    static View list(HomeFrag home, Class<? extends Fragment> type) {
        return page(home, type).getView();
    }

    @Test
    public void managerReadsAcceptsRejectsAndFinishesOrders() {
        OrderApiServer server = TestSupport.server();
        JsonObject order = server.state().getAsJsonArray("orders").get(0).getAsJsonObject();
        MainActivity main = board("Delivery (2)");
        HomeFrag home = main.getHomeFragment();
        OrderDetailActivity detail = open(main, list(home, Delivery.class), 0);
        assertTrue(TestSupport.prefs().getSetShared("delivery_list").contains("12"));
        assertFalse(rows(list(home, Delivery.class)).subList(0, 2).contains("NEW"));
        List<String> card = card(detail);
        assertTrue(card.toString(), card.containsAll(List.of("#ORD10412", "Delivery", "Nora Quill", "4 Pier Lane, Bayside",
                "Beef Burger", "2", "Extras", "Cheese  $1.00\nBacon  $1.50", "No onion", "Dip", "Sweet Chili  $0.50", "GST 10%",
                "$" + order.getAsJsonArray("taxesList").get(0).getAsJsonObject().get("amount").getAsString(),
                "$" + order.get("payableAmount").getAsString(), "Ring the bell twice", "TXN-77120")));
        assertTrue(shown(detail, R.id.btn_accept) && shown(detail, R.id.btn_reject) && !shown(detail, R.id.btn_done));

        finish(main, detail, R.id.btn_accept);
        waitFor("the accepted order to leave", () -> tab(home, 0).equals("Delivery (1)"));
        assertEquals("In Kitchen(1)", tab(home, 2));
        assertFalse(rows(list(home, Delivery.class)).contains("#ORD10412"));
        assertEquals("Accepted", server.state().getAsJsonArray("history").get(0).getAsJsonObject()
                .getAsJsonObject("paymentStatus").get("orderStatus").getAsString());
        assertEquals(3, server.state().getAsJsonArray("orders").size());

        detail = open(main, list(home, InKitchin.class), 0);
        assertTrue(card(detail).contains("#ORD10412"));
        assertTrue(!shown(detail, R.id.btn_accept) && !shown(detail, R.id.btn_reject) && shown(detail, R.id.btn_done));
        finish(main, detail, R.id.btn_done);
        waitFor("the kitchen to empty", () -> tab(home, 2).equals("In Kitchen(0)"));
        assertTrue(rows(list(home, InKitchin.class)).isEmpty());

        detail = open(main, list(home, Delivery.class), 0);
        assertTrue(card(detail).contains("Pia Lund"));
        finish(main, detail, R.id.btn_reject);
        waitFor("the rejected order to leave", () -> tab(home, 0).equals("Delivery (0)"));
        assertEquals("Rejected", server.state().getAsJsonArray("history").get(0).getAsJsonObject()
                .getAsJsonObject("paymentStatus").get("orderStatus").getAsString());
        assertEquals("In Kitchen(0)", tab(home, 2));
    }

    @Test
    public void failedAcceptShowsTheServersMessageAndKeepsTheOrder() {
        OrderApiServer server = TestSupport.server();
        MainActivity main = board("Delivery (2)");
        OrderDetailActivity detail = open(main, list(main.getHomeFragment(), Pickup.class), 1);
        server.dropOrder(15);
        detail.findViewById(R.id.btn_accept).performClick();
        assertEquals("Order not found.", TestSupport.waitForMessage());
        assertFalse(detail.isFinishing());
        assertEquals(0, new DBHelper(detail).getInKitchin());
    }

    @Test
    public void kitchenOrdersAcceptedBeforeTodayAreGoneAfterStart() {
        TestSupport.server();
        for (int id : new int[] {7, 8}) {
            OrderBean order = new OrderBean();
            order.setId(id);
            order.setOrderId("ORD1040" + id);
            new DBHelper(TestSupport.app()).insertInKitchin(order);
        }
        new DBHelper(TestSupport.app()).getWritableDatabase().execSQL("UPDATE inkitchin SET acceptedOn = ? WHERE id = 7",
                new Object[] {LocalDate.now().minusDays(1).toString()});
        HomeFrag home = board("Delivery (2)").getHomeFragment();
        assertEquals("In Kitchen(1)", tab(home, 2));
        assertTrue(rows(list(home, InKitchin.class)).contains("#ORD10408"));
    }
}
