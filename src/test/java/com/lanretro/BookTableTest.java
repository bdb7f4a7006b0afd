/*
 * Drives the table-booking flow against OrderApiServer. HomeFrag's booking poll announces each new
 * pending booking once in a "New Table Booking" dialog, and accepting that dialog opens
 * ActivityBookTable. There, Confirm or Reject changes the booking's status in server state and
 * removes its row. The helpers read that state, and the RecyclerView rows by customer name, from
 * the server field set at the start of each test.
 */
package com.lanretro;

import static com.lanretro.TestSupport.texts;
import static com.lanretro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.stubs.orderapi.OrderApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookTableTest {
    /**
     * Assigned at the start of each test; poll and status both read it, so neither may run before
     * that assignment.
     */
    private OrderApiServer server;

    @Test
    public void newBookingIsAnnouncedOnceThenConfirmedAndAnotherRejected() {
        server = TestSupport.server();
        MainActivity main = TestSupport.signInAndLaunch();
        // A visible cardRef marks the end of the first order load; the booking checks are counted
        // from this point.
        waitFor("first order load", () -> main.findViewById(R.id.cardRef).getVisibility() == View.VISIBLE);

        poll(1); // the seeded pending booking 3 is new to the app
        waitFor("first announcement", () -> alerts().size() == 1);
        server.addBooking("Nora Quinn");
        poll(2);
        waitFor("announcement of booking 4", () -> alerts().size() == 2);
        // The third check finds nothing new, so the count stays at two: a booking already
        // announced is not announced again.
        poll(3);
        assertEquals(2, alerts().size());

        // Accepting the later announcement opens the booking screen from MainActivity.
        alerts().get(1).findViewById(R.id.button_accept).performClick();
        ActivityBookTable screen = TestSupport.follow(main);
        RecyclerView list = screen.findViewById(R.id.rv_book_table);
        waitFor("pending list", () -> list.getChildCount() == 3);
        // The pending rows come in descending booking id: Nora Quinn 4, Alma Reyes 3, Tom Birch 2.
        assertEquals(List.of("Nora Quinn", "Alma Reyes", "Tom Birch"), names(list));

        row(list, "Nora Quinn").findViewById(R.id.btn_confirm).performClick();
        waitFor("list without booking 4", () -> names(list).equals(List.of("Alma Reyes", "Tom Birch")));
        assertEquals("Confirmed", status(4));

        row(list, "Tom Birch").findViewById(R.id.btn_reject).performClick();
        waitFor("list without booking 2", () -> names(list).equals(List.of("Alma Reyes")));
        // The rejected booking's status is read from server state after its row has gone.
        assertEquals("Rejected", status(2));
        // Booking 3 was never touched, so it is still Pending.
        assertEquals("Pending", status(3));
    }

    @Test
    public void drawerListsEveryBookingAndShowsTheServersErrorMessage() {
        server = TestSupport.server();
        MainActivity main = TestSupport.signInAndLaunch();
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_book_table, 0);
        ActivityBookTable screen = TestSupport.follow(main);
        RecyclerView list = screen.findViewById(R.id.rv_book_table);
        // The drawer route lists every booking, not only pending ones, so the confirmed Lena Ortiz
        // appears as well.
        waitFor("all bookings", () -> list.getChildCount() == 3);
        assertEquals(List.of("Alma Reyes", "Tom Birch", "Lena Ortiz"), names(list));
        List<String> confirmed = texts(row(list, "Lena Ortiz"));
        assertTrue(confirmed.contains("Confirmed"));
        // contains compares whole strings, so "Confirmed" does not satisfy a check for the Confirm
        // button label.
        assertFalse(confirmed.contains("Confirm"));
        assertTrue(texts(row(list, "Tom Birch")).containsAll(List.of("Pending", "Reject", "Confirm")));

        server.state().getAsJsonArray("bookings").remove(1); // booking 2 is withdrawn meanwhile
        // The row still shows, so the click asks to confirm an id the server no longer has. The
        // server's message is shown and the list keeps all three rows.
        row(list, "Tom Birch").findViewById(R.id.btn_confirm).performClick();
        assertEquals("Booking not found.", TestSupport.waitForMessage());
        assertEquals(3, list.getChildCount());
    }

    /** Runs HomeFrag's 60 s timer out and waits until the n-th booking check has been answered. */
    private void poll(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // requestCount counts every bookedtablerequests call since the server was made, so n is
        // cumulative: 1, 2, 3 across one test.
        waitFor("booking check " + n, () -> server.requestCount("bookedtablerequests") == n);
        // Half a second of real time after the count matches gives the reply time to be handled
        // before the dialogs are counted.
        long until = System.currentTimeMillis() + 500;
        waitFor("its answer", () -> System.currentTimeMillis() > until);
    }

    private static List<Dialog> alerts() {
        List<Dialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView heading = d.findViewById(R.id.heading);
            // Only dialogs with this heading count; any other dialog shown during the test is
            // skipped.
            if (heading != null && heading.getText().toString().equals("New Table Booking")) found.add(d);
        }
        return found;
    }

    private String status(int id) {
        for (JsonElement b : server.state().getAsJsonArray("bookings"))
            if (b.getAsJsonObject().get("id").getAsInt() == id) return b.getAsJsonObject().get("status").getAsString();
        // Returns null for an id that is not in server state.
        return null;
    }

    private static String name(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.txt_customer_name)).getText().toString();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(name(list, i));
        return names;
    }

    private static View row(RecyclerView list, String customer) {
        // Throws instead of returning null, so a missing row fails the test at the point it is
        // looked up.
        for (int i = 0; i < list.getChildCount(); i++) if (name(list, i).equals(customer)) return list.getChildAt(i);
        throw new AssertionError("no row for " + customer);
    }
}
