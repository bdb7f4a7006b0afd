/*
 * Drives the order board on HomeFrag, the order-detail screen and the history screen against
 * OrderApiServer. Server state comes from the field initializer, and the tests compare it with
 * what the tabs, rows and detail card show. tab, page and row read tab labels, the view of each
 * tab's fragment, and RecyclerView rows. decide hands a detail screen's result back to
 * MainActivity by hand.
 */
package com.lanretro;

import static com.lanretro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.*;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brileza.*;
import com.db.DBHelper;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.modal.OrderBean;
import com.stubs.orderapi.OrderApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.*;
import java.util.*;

/** The order tabs and their poll (J5, J6), an order's details and decision (J7, J8), order history (J14). */
@RunWith(RobolectricTestRunner.class)
public class OrderBoardTest {
    /**
     * server() is called once per test method, because JUnit 4 builds a new instance for each one.
     */
    private final OrderApiServer server = server();
    private MainActivity main;
    private HomeFrag home;

    /** Signs in and waits for the board's first load; the seeded pending bookings count as announced. */
    private void board() {
        // Must run before signInAndLaunch, so the first booking check already finds ids 1–3
        // stored.
        for (int id = 1; id <= 3; id++) new DBHelper(app()).insertBooking(id);
        main = signInAndLaunch();
        home = main.getHomeFragment();
        // The label is matched by prefix only, so any order count ends the wait.
        waitFor("first load", () -> home.getView() != null && tab(0).startsWith("Delivery ("));
    }

    private String tab(int i) {
        TabLayout tabs = home.getView().findViewById(R.id.tabs);
        // Each tab has a custom view, and every tab's label, Pickup and In Kitchen included, sits
        // in tv_tab_deliver.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_deliver)).getText().toString();
    }

    private View page(Class<? extends Fragment> type) {
        // Searches HomeFrag's child fragments; the first fragment of the given type wins, and
        // having none is an AssertionError.
        for (Fragment f : home.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type);
    }

    private static View row(View list, int i) {
        RecyclerView recycler = list.findViewById(R.id.recycler_orders);
        // Scrolling first makes the RecyclerView bind position i, since rows off screen have no
        // view holder.
        recycler.scrollToPosition(i);
        waitFor("row " + i, () -> recycler.findViewHolderForAdapterPosition(i) != null);
        return recycler.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> ids(View list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) list.findViewById(R.id.recycler_orders)).getAdapter().getItemCount(); i++)
            ids.add(texts(row(list, i)).get(0));
        return ids;
    }

    private static OrderDetailActivity open(Activity from, View list, int i) {
        row(list, i).performClick();
        OrderDetailActivity detail = follow(from);
        // More than five texts in the card means the details have loaded.
        waitFor("details", () -> card(detail).size() > 5);
        return detail;
    }

    private static List<String> card(Activity detail) {
        return texts(detail.findViewById(R.id.recycler_order_detail));
    }

    private static String buttons(Activity detail) {
        String shown = "";
        for (int id : new int[] {R.id.btn_accept, R.id.btn_reject, R.id.btn_done})
            if (detail.findViewById(id).getVisibility() == View.VISIBLE) shown += ((TextView) detail.findViewById(id)).getText();
        return shown;
    }

    /** Clicks the button; the screen closes and its result goes back as Android would. */
    private void decide(OrderDetailActivity detail, int button) {
        detail.findViewById(button).performClick();
        waitFor("the screen to close", detail::isFinishing);
        // receiveResult is given the detail screen's own intent together with the result code and
        // data it set, so MainActivity handles it as a returned result.
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    private String lastClosed() {
        JsonObject last = server.state().getAsJsonArray("history").get(0).getAsJsonObject();
        // history[0] is the most recently closed order. Its numeric id prints as is, followed by
        // the status, for example "12Accepted".
        return last.get("id") + last.getAsJsonObject("paymentStatus").get("orderStatus").getAsString();
    }

    private Activity history() {
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_my_order_history, 0);
        return follow(main);
    }

    @Test
    public void tabsShowOpenOrdersAndEveryMinuteTakeNewOnesInAndDropVanishedOnes() {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        // With vib set to "1", the first load also vibrates, as the 1000 ms check below shows.
        prefs().saveSharedValue("vib", "1");
        board();
        assertEquals(List.of("Delivery (2)", "Pickup (2)", "In Kitchen(0)"), List.of(tab(0), tab(1), tab(2)));
        String amount = "$" + server.state().getAsJsonArray("orders").get(0).getAsJsonObject().get("orderAmount").getAsString();
        // Row texts in order are: id, NEW badge, customer, time, amount and payment status. The
        // amount is read from server state rather than written out.
        assertEquals(List.of("#ORD10412", "NEW", "Nora Quill", "16 Dec 2026 10:15 AM", amount, "Paid"), texts(row(page(Delivery.class), 0)));
        assertEquals(List.of("#ORD10412", "#ORD10414"), ids(page(Delivery.class)));
        assertEquals(List.of("#ORD10413", "#ORD10415"), ids(page(Pickup.class)));
        assertTrue(texts(row(page(Pickup.class), 0)).contains("Scheduled time: 17 Dec 2026 18:00 - 18:30"));
        assertEquals("the first load sounds once", 1, sounds.size());
        assertEquals("and vibrates", 1000, shadowOf(app().getSystemService(Vibrator.class)).getMilliseconds());

        server.addOrder("1");
        // Halfway through the 60 s poll, the countdown shows at most 30 and the new order is not
        // in yet. The next 30 s brings the poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        String left = ((TextView) home.getView().findViewById(R.id.txtCount)).getText().toString();
        assertTrue(left, Integer.parseInt(left) <= 30 && tab(0).equals("Delivery (2)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor("the new order", () -> tab(0).equals("Delivery (3)"));
        assertEquals(List.of("#ORD10412", "#ORD10414", "#ORD10416"), ids(page(Delivery.class)));
        // The new order plays one more sound, and that second player has moved past PREPARED.
        assertEquals(2, sounds.size());
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, sounds.get(1).getState());

        // dropOrder(13) removes #ORD10413 on the server. The next poll takes it out of Pickup and,
        // with nothing new, plays no sound.
        server.dropOrder(13);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("the dropped order to leave", () -> tab(1).equals("Pickup (1)"));
        assertEquals(List.of("#ORD10415"), ids(page(Pickup.class)));
        assertEquals(2, sounds.size());

        server.addOrder("2");
        // cardRef reloads at once, without waiting for the timer.
        home.getView().findViewById(R.id.cardRef).performClick();
        waitFor("refresh", () -> tab(1).equals("Pickup (2)"));
        assertEquals(List.of("#ORD10415", "#ORD10417"), ids(page(Pickup.class)));
    }

    @Test
    public void pickupOnlyOutletShowsPickupAndKitchenTabs() {
        // With this delivery option there are only two tabs, so In Kitchen moves to index 1.
        server.state().getAsJsonObject("outlet").addProperty("orderDeliveryOption", "2");
        main = signInAndLaunch();
        home = main.getHomeFragment();
        waitFor("first load", () -> home.getView() != null && tab(0).equals("Pickup (2)"));
        assertEquals(2, home.getView().<TabLayout>findViewById(R.id.tabs).getTabCount());
        assertEquals("In Kitchen(0)", tab(1));
        assertEquals(List.of("#ORD10413", "#ORD10415"), ids(page(Pickup.class)));
    }

    @Test
    public void managerReadsAcceptsRejectsAndFinishesOrders() {
        JsonObject order = server.state().getAsJsonArray("orders").get(0).getAsJsonObject();
        board();
        OrderDetailActivity detail = open(main, page(Delivery.class), 0);
        // Opening order 12 adds its id to delivery_list, and its row loses the NEW badge.
        assertEquals(Set.of("12"), prefs().getSetShared("delivery_list"));
        assertFalse(texts(row(page(Delivery.class), 0)).contains("NEW"));
        List<String> card = card(detail);
        // The extras are joined into one text, "Cheese  $1.00\nBacon  $1.50". The tax and payable
        // amounts come from server state.
        assertTrue(card.toString(), card.containsAll(List.of("#ORD10412", "Delivery", "Nora Quill", "4 Pier Lane, Bayside",
                "Beef Burger", "Extras", "Cheese  $1.00\nBacon  $1.50", "No onion", "Sweet Chili  $0.50", "GST 10%",
                "$" + order.getAsJsonArray("taxesList").get(0).getAsJsonObject().get("amount").getAsString(),
                "$" + order.get("payableAmount").getAsString(), "TXN-77120")));
        assertEquals("AcceptReject", buttons(detail));

        // Accepting order 12 moves it from Delivery to In Kitchen and puts it first in server
        // history.
        decide(detail, R.id.btn_accept);
        waitFor("the accepted order to leave", () -> tab(0).equals("Delivery (1)"));
        assertEquals("In Kitchen(1)", tab(2));
        assertEquals(List.of("#ORD10414"), ids(page(Delivery.class)));
        assertEquals("12Accepted", lastClosed());

        // A kitchen order opens with only Done, and Done removes it from the kitchen tab.
        detail = open(main, page(InKitchen.class), 0);
        assertTrue(card(detail).contains("#ORD10412"));
        assertEquals("Done", buttons(detail));
        decide(detail, R.id.btn_done);
        waitFor("the kitchen to empty", () -> tab(2).equals("In Kitchen(0)"));
        assertEquals(List.of(), ids(page(InKitchen.class)));

        detail = open(main, page(Delivery.class), 0);
        // #ORD10414 is now the only delivery row. Rejecting it empties Delivery and leaves the
        // kitchen as it was.
        decide(detail, R.id.btn_reject);
        waitFor("the rejected order to leave", () -> tab(0).equals("Delivery (0)"));
        assertEquals("14Rejected", lastClosed());
        assertEquals("In Kitchen(0)", tab(2));
    }

    @Test
    public void historyListsTheAcceptedOrderWithThePastOnesAndOpensItReadOnly() {
        board();
        decide(open(main, page(Delivery.class), 0), R.id.btn_accept);
        Activity history = history();
        View list = history.findViewById(android.R.id.content);
        waitFor("history", () -> ids(list).size() == 4);
        // Four rows: the just-accepted #ORD10412 first, then the three past orders, newest first.
        assertEquals(List.of("#ORD10412", "#ORD10411", "#ORD10410", "#ORD10409"), ids(list));
        OrderDetailActivity detail = open(history, list, 0);
        assertTrue(card(detail).containsAll(List.of("#ORD10412", "Nora Quill", "Beef Burger")));
        // Opened from history, the detail screen shows no buttons.
        assertEquals("", buttons(detail));
    }

    @Test
    public void errorsShowTheServersMessage() {
        board();
        // Pickup row 1 is #ORD10415. It is dropped after the screen opens, so Accept gets the
        // server's not-found message and the screen stays open.
        OrderDetailActivity detail = open(main, page(Pickup.class), 1);
        server.dropOrder(15);
        detail.findViewById(R.id.btn_accept).performClick();
        assertEquals("Order not found.", waitForMessage());
        assertFalse(detail.isFinishing());
        latestDialog().findViewById(R.id.button_accept).performClick();

        // History is emptied and the token refused. Retry with a freshly issued token then loads
        // the empty list, which shows "No orders".
        server.state().getAsJsonArray("history").asList().clear();
        prefs().saveSharedValue("access_token", "expired");
        Activity history = history();
        assertEquals("Authorization has been denied for this request.", waitForMessage());
        prefs().saveSharedValue("access_token", server.issueToken());
        latestDialog().findViewById(R.id.button_accept).performClick(); // Retry
        waitFor("no orders", () -> texts(history.findViewById(android.R.id.content)).contains("No orders"));
    }

    @Test
    public void leavingTheBoardEndsItsPollWhichStartsAgainOnReturn() {
        board();
        // Counts the myorders calls so far, including the first load.
        int loads = server.requestCount("myorders");
        android.view.Menu menu = main.<NavigationView>findViewById(R.id.nav_view).getMenu();
        menu.performIdentifierAction(R.id.nav_settings, 0);
        main.getSupportFragmentManager().executePendingTransactions();

        // Back with a refused token, and away again before that load fails: no message and no crash.
        prefs().saveSharedValue("access_token", "expired");
        menu.performIdentifierAction(R.id.nav_my_order, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        // The progress card is taken while the board is showing and watched after leaving it. GONE
        // means the refused load has finished, and no dialog came up for the screen that had
        // already gone.
        View progress = home.getView().findViewById(R.id.cardProgress);
        menu.performIdentifierAction(R.id.nav_settings, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor("the failed load", () -> progress.getVisibility() == View.GONE);
        assertNull(latestDialog());

        // 61 s pass while the board is away, and no poll request is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        prefs().saveSharedValue("access_token", server.issueToken());
        menu.performIdentifierAction(R.id.nav_my_order, 0);
        waitFor("the board again", () -> home.getView() != null && tab(0).startsWith("Delivery ("));
        // loads + 2 counts the refused load and the load on return, with none coming from the
        // timer.
        assertEquals("no poll while away", loads + 2, server.requestCount("myorders"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Back on the board, the timer polls again after 61 s, which gives loads + 3.
        waitFor("the next poll", () -> server.requestCount("myorders") == loads + 3);
    }

    @Test
    public void kitchenOrdersAcceptedBeforeTodayAreGoneAfterStart() {
        DBHelper db = new DBHelper(app());
        // Two kitchen orders are stored locally, and the update below backdates id 7's acceptedOn
        // to yesterday.
        for (int id : new int[] {7, 8}) {
            OrderBean order = new OrderBean();
            order.setId(id);
            order.setOrderId("ORD1040" + id);
            db.insertInKitchen(order);
        }
        db.getWritableDatabase().execSQL("UPDATE inkitchin SET acceptedOn = ? WHERE id = 7", new Object[] {LocalDate.now().minusDays(1).toString()});
        board();
        // After start only #ORD10408 is left; the order accepted yesterday has been cleared.
        assertEquals("In Kitchen(1)", tab(2));
        assertEquals(List.of("#ORD10408"), ids(page(InKitchen.class)));
    }
}
