/*
 * Robolectric tests that drive the delivery-timing screen and the working-hours screen against the
 * in-process OrderApiServer, then read the server's live JSON state to check what was saved. Each
 * test gets the server from TestSupport and signs in. It opens a screen either from MainActivity's
 * drawer or directly through Robolectric, waits for the asynchronous load, then edits widgets and
 * presses save. Failure paths swap the stored access_token for "expired". The server never issued
 * that token, so it answers 401 with "Authorization has been denied for this request.".
 */
package com.lanretro;

import static com.lanretro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.stubs.orderapi.OrderApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TimingTest {

    /**
     * Fires the drawer item through the menu as a tap would; T is fixed by the caller's variable,
     * so the screen that item opens must be of that type.
     */
    private static <T extends Activity> T openFromDrawer(MainActivity main, int item) {
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(item, 0);
        return TestSupport.follow(main);
    }

    /** Picks an entry as a tap would: opens the spinner's list and clicks the row showing text. */
    private static void choose(MaterialSpinner spinner, String text) {
        spinner.expand();
        for (int i = 0; i < spinner.getListView().getAdapter().getCount(); i++) {
            if (text.equals(spinner.getListView().getAdapter().getItem(i).toString())) {
                // Clicks by position with no row view and the id set to the position; only the
                // first row whose text matches is picked.
                spinner.getListView().performItemClick(null, i, i);
                return;
            }
        }
        // No row matched, so the test fails naming the missing entry instead of going on with the
        // old selection.
        throw new AssertionError("no entry " + text);
    }

    /**
     * The spinners and EditTexts below are read through this same TextView cast, so their shown
     * entry is compared as plain text.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void timingShowsTheProfileAndSavesChangedDeliveryTimeAndCharges() {
        OrderApiServer server = TestSupport.server();
        MainActivity main = TestSupport.signInAndLaunch();
        UpdateTimeActivity timing = openFromDrawer(main, R.id.nav_timing);
        // Loading is asynchronous, so the field checks below run only once the options spinner
        // shows "Both".
        waitFor("delivery profile", () -> text(timing, R.id.spinner_delivery_options).equals("Both"));
        assertEquals("40", text(timing, R.id.spinner_delivery_time));
        assertEquals("20", text(timing, R.id.spinner_takeout_time));
        assertEquals("2.5", text(timing, R.id.ric_dc));
        assertEquals("5", text(timing, R.id.til_odr));
        assertEquals("15.0", text(timing, R.id.ric_movfd));
        assertEquals("40.0", text(timing, R.id.til_movffd));

        // Only delivery time and charges change; takeout time stays 20 so the server check below
        // shows that untouched fields keep their values.
        choose(timing.findViewById(R.id.spinner_delivery_time), "60");
        timing.<EditText>findViewById(R.id.ric_dc).setText("3.5");
        timing.findViewById(R.id.b_update).performClick();
        assertEquals(timing.getString(R.string.update_changes), TestSupport.waitForMessage());
        // updateProfile stores whole numbers as ints and others as doubles, so 60 arrives as the
        // int 60 and 3.5 as the double 3.5.
        JsonObject profile = server.state().getAsJsonObject("deliveryProfile");
        assertEquals(60, profile.get("deliveryTime").getAsInt());
        assertEquals(3.5, profile.get("deliveryCharges").getAsDouble(), 0);
        assertEquals(20, profile.get("takeoutTime").getAsInt());
        TestSupport.latestDialog().findViewById(R.id.button_accept).performClick();

        // An empty charges field is sent as 0.
        timing.<EditText>findViewById(R.id.ric_dc).setText("");
        timing.findViewById(R.id.b_update).performClick();
        // No message is awaited here; the server is polled until deliveryCharges reads 0, which
        // updateProfile stores as the int 0 and getAsDouble reads as 0.0.
        waitFor("charges 0", () -> server.state().getAsJsonObject("deliveryProfile").get("deliveryCharges").getAsDouble() == 0);

        timing.onBackPressed();
        // A saved change makes leaving the screen report RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(timing).getResultCode());
        // Delivers that result to main by hand; main answers an OK by starting a new MainActivity
        // and finishing itself.
        shadowOf(main).receiveResult(timing.getIntent(), Activity.RESULT_OK, new Intent());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void timingShowsAChargeBelowOneAndSendsNoBadInputNorHidesAFailedUpdate() {
        OrderApiServer server = TestSupport.server();
        JsonObject profile = server.state().getAsJsonObject("deliveryProfile");
        // Set before any screen loads, so the screen must show a charge under one exactly as
        // "0.5".
        profile.addProperty("deliveryCharges", 0.5);
        TestSupport.signIn();
        String token = TestSupport.prefs().getSharedValue("access_token");
        // The valid token is kept aside; the unknown one makes the next screen's profile load fail
        // with 401.
        TestSupport.prefs().saveSharedValue("access_token", "expired");
        UpdateTimeActivity refused = Robolectric.buildActivity(UpdateTimeActivity.class).setup().get();
        // Consumes the error message from the refused load and closes its dialog.
        TestSupport.waitForMessage();
        TestSupport.latestDialog().findViewById(R.id.button_accept).performClick();
        // With nothing loaded, pressing update must not crash; the zero count checked below covers
        // this click too.
        refused.findViewById(R.id.b_update).performClick(); // no options loaded
        // Restores the valid token so the next screen loads normally.
        TestSupport.prefs().saveSharedValue("access_token", token);

        UpdateTimeActivity timing = Robolectric.buildActivity(UpdateTimeActivity.class).setup().get();
        waitFor("delivery profile", () -> text(timing, R.id.spinner_delivery_options).equals("Both"));
        assertEquals("0.5", text(timing, R.id.ric_dc));

        // A lone "." is not a number, so the screen must reject it without sending.
        timing.<EditText>findViewById(R.id.til_odr).setText(".");
        timing.findViewById(R.id.b_update).performClick();
        // requestCount adds every updateprofile hit since the server's last reset, whatever its
        // outcome, so zero shows that neither this click nor the earlier one reached the server.
        assertEquals(0, server.requestCount("updateprofile"));

        timing.<EditText>findViewById(R.id.til_odr).setText("6");
        // The range is valid now, but the token is unknown, so the server refuses before
        // updateProfile runs.
        TestSupport.prefs().saveSharedValue("access_token", "expired");
        timing.findViewById(R.id.b_update).performClick();
        // This screen shows its own server_error_msg for the refusal, not the server's text.
        assertEquals(timing.getString(R.string.server_error_msg), TestSupport.waitForMessage());
        // profile is the live state object, so the range still reading 5 shows nothing was
        // written.
        assertEquals(5, profile.get("orderDeliveryRange").getAsInt());
        timing.onBackPressed();
        // No save succeeded on this screen, so leaving it reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(timing).getResultCode());
    }

    @Test
    public void workingHoursShowsTheWeekAndSavesAClosedSundayAndAnEarlierMonday() {
        OrderApiServer server = TestSupport.server();
        MainActivity main = TestSupport.signInAndLaunch();
        ActivityWorkingHours hours = openFromDrawer(main, R.id.nav_working_days);
        LinearLayout days = hours.findViewById(R.id.ll_days);
        // The rows arrive after the hours load; all seven are awaited before any is read.
        waitFor("seven days", () -> days.getChildCount() == 7);
        // Monday's row lists "Open" while its switch is off and the server keeps isOpen false, so
        // that word is a fixed label and the switch carries the day's state.
        assertEquals("[Monday, Open, 10:00, 22:00]", TestSupport.texts(days.getChildAt(0)).toString());
        assertFalse(days.getChildAt(0).<CompoundButton>findViewById(R.id.sw_open).isChecked());
        CompoundButton sunday = days.getChildAt(6).findViewById(R.id.sw_open);
        assertEquals("Sunday", TestSupport.texts(days.getChildAt(6)).get(0));
        assertTrue(sunday.isChecked());

        // Turns Sunday off; Saturday, row 5, is left open and checked below as unchanged.
        sunday.performClick();
        days.getChildAt(0).findViewById(R.id.tv_open_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opened from Monday's opening time starts at that row's hour, 10.
        assertEquals(10, shadowOf(picker).getHourOfDay());
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The hour is shown zero-padded; updateHours accepts only HH:mm, so "9:30" would be
        // refused with 400.
        assertEquals("09:30", TestSupport.texts(days.getChildAt(0)).get(2));

        hours.findViewById(R.id.b_save).performClick();
        assertEquals(hours.getString(R.string.update_changes), TestSupport.waitForMessage());
        // updateHours replaces the whole array with the seven days in the order the app sent them,
        // so index 0 is Monday and 6 is Sunday.
        JsonArray week = server.state().getAsJsonArray("workingHours");
        assertEquals(7, week.size());
        JsonObject monday = week.get(0).getAsJsonObject();
        assertEquals("09:30", monday.get("openTime").getAsString());
        assertEquals("22:00", monday.get("closeTime").getAsString());
        assertFalse(monday.get("isOpen").getAsBoolean());
        assertFalse(week.get(6).getAsJsonObject().get("isOpen").getAsBoolean());
        assertTrue(week.get(5).getAsJsonObject().get("isOpen").getAsBoolean());
    }

    @Test
    public void workingHoursSaveRefusedShowsTheServersMessage() {
        OrderApiServer server = TestSupport.server();
        TestSupport.signIn();
        ActivityWorkingHours hours = Robolectric.buildActivity(ActivityWorkingHours.class).setup().get();
        LinearLayout days = hours.findViewById(R.id.ll_days);
        waitFor("seven days", () -> days.getChildCount() == 7);
        days.getChildAt(6).findViewById(R.id.sw_open).performClick();
        // Sunday is switched off first, so a refused save can be told apart from a save that never
        // changed anything.
        TestSupport.prefs().saveSharedValue("access_token", "expired");
        hours.findViewById(R.id.b_save).performClick();
        // Unlike the timing screen, this screen shows the server's own 401 message.
        assertEquals("Authorization has been denied for this request.", TestSupport.waitForMessage());
        // The refused save left Sunday open on the server.
        assertTrue(server.state().getAsJsonArray("workingHours").get(6).getAsJsonObject().get("isOpen").getAsBoolean());
        // After the 401 the app's stored login flag reads "false".
        assertEquals("false", TestSupport.prefs().getSharedValue("login"));
    }
}
