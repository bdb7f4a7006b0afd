package com.lanretro;

import static com.lanretro.TestSupport.prefs;
import static com.lanretro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.brileza.Settings;
import com.google.android.material.navigation.NavigationView;
import com.stubs.orderapi.OrderApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static View openSettings(MainActivity main) {
        // The menu action only schedules the fragment change; idling lets it commit before
        // findFragmentById, and requireView throws if the fragment has no view yet.
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((Settings) main.getSupportFragmentManager().findFragmentById(R.id.article_fragment)).requireView();
    }

    private static void idle() {
        // A short idle runs the spinner and dialog callbacks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void managerSetsOptionsAndTheyAreShownAgain() {
        OrderApiServer server = TestSupport.server();
        MainActivity main = TestSupport.signInAndLaunch();
        View settings = openSettings(main);

        // Turning vibration on is stored as "1".
        settings.findViewById(R.id.swVibration).performClick();
        assertEquals("1", prefs().getSharedValue("vib"));
        // Spinner position 2 is stored as "3" copies, and size position 1 as PrintSizeIsBig "1".
        settings.<Spinner>findViewById(R.id.simpleSpinner).setSelection(2);
        settings.<Spinner>findViewById(R.id.sizeSpinner).setSelection(1);
        idle();
        assertEquals("3", prefs().getSharedValue("NoOfCopies"));
        assertEquals("1", prefs().getSharedValue("PrintSizeIsBig"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_print).getVisibility());
        // With the adapter on, the configure button starts DeviceListActivity directly.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        settings.findViewById(R.id.btnConfigurePrinter).performClick();
        assertEquals(DeviceListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Turning printing off hides the whole printer group.
        settings.findViewById(R.id.swPrinting).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.ll_print).getVisibility());

        settings.findViewById(R.id.tv_ringtone).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Default", picker.getListView().getItemAtPosition(0));
        assertEquals("Silent", picker.getListView().getItemAtPosition(1));
        // Choosing Default and confirming stores the string form of the default notification URI.
        picker.getListView().performItemClick(null, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString(),
                prefs().getSharedValue("ringtone"));
        settings.findViewById(R.id.tv_ringtone).performClick();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Silent is kept as no sound", "", prefs().getSharedValue("ringtone"));

        SwitchCompat open = settings.findViewById(R.id.swRestService);
        // The seeded outlet starts open, so both the switch and the home toggle are on.
        assertTrue(open.isChecked() && main.toggleButtonRestaurant.isOn());
        open.performClick();
        waitFor("closed", () -> prefs().getSharedValue("restaurant_status").equals("no"));
        assertFalse(server.state().getAsJsonObject("outlet").get("isOpen").getAsBoolean());
        assertFalse(main.toggleButtonRestaurant.isOn());
        // A message dialog confirms the closing.
        assertEquals(main.getString(R.string.close_rest), TestSupport.waitForMessage());

        // Reopening builds a fresh view, so every value checked below has to come from the stored
        // preferences.
        View again = openSettings(main);
        assertTrue(again.<SwitchCompat>findViewById(R.id.swVibration).isChecked());
        assertEquals(2, again.<Spinner>findViewById(R.id.simpleSpinner).getSelectedItemPosition());
        assertEquals(1, again.<Spinner>findViewById(R.id.sizeSpinner).getSelectedItemPosition());
        assertFalse(again.<SwitchCompat>findViewById(R.id.swPrinting).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.ll_print).getVisibility());
        assertFalse(again.<SwitchCompat>findViewById(R.id.swRestService).isChecked());
        assertEquals("3", prefs().getSharedValue("NoOfCopies"));
    }

    @Test
    public void refusedServiceChangeTurnsTheSwitchBack() {
        OrderApiServer server = TestSupport.server();
        MainActivity main = TestSupport.signInAndLaunch();
        View settings = openSettings(main);
        // The token is replaced after launch, so only the service change request carries it and is
        // refused.
        prefs().saveSharedValue("access_token", "expired");
        SwitchCompat open = settings.findViewById(R.id.swRestService);
        open.performClick();
        // Waits for the dialog that reports the refusal before checking that nothing changed.
        TestSupport.waitForMessage();
        assertTrue(open.isChecked() && main.toggleButtonRestaurant.isOn());
        assertTrue(server.state().getAsJsonObject("outlet").get("isOpen").getAsBoolean());
        assertEquals("yes", prefs().getSharedValue("restaurant_status"));
    }

    @Test
    public void logoutAsksThenShowsSignInWithoutToken() {
        TestSupport.server();
        MainActivity main = TestSupport.signInAndLaunch();
        openSettings(main).findViewById(R.id.btnLogout).performClick();
        TestSupport.waitForMessage();
        // Accepting the confirmation dialog finishes MainActivity and clears the token.
        TestSupport.latestDialog().findViewById(R.id.button_accept).performClick();
        assertTrue(main.isFinishing());
        assertEquals("N/A", prefs().getSharedValue("access_token"));
        Activity splash = TestSupport.follow(main);
        // The splash has no token now, so after its delay it starts Login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(TestSupport.follow(splash) instanceof Login);
    }
}
