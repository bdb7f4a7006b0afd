/*
 * Exercises MainActivity's shell. The outlet profile sets the open/closed LabeledSwitch, the
 * toolbar colour, and whether table booking appears in the drawer. The switch asks for
 * confirmation before it calls the server. Network and token failures show up as dialogs, and the
 * drawer's dashboard and restart items and the back key behave as asserted. toolbarColor expects
 * the toolbar background to be a ColorDrawable; any other drawable fails the cast.
 */
package com.lanretro;

import static com.lanretro.TestSupport.latestDialog;
import static com.lanretro.TestSupport.prefs;
import static com.lanretro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.brileza.HomeFrag;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.stubs.orderapi.OrderApiServer;
import com.toogle.widget.LabeledSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static int toolbarColor(MainActivity main) {
        return ((ColorDrawable) ((Toolbar) main.findViewById(R.id.toolbar)).getBackground()).getColor();
    }

    @Test
    public void profileSetsTheSwitchAndMenuAndTheSwitchOpensOrClosesTheOutlet() {
        OrderApiServer server = TestSupport.server();
        JsonObject outlet = server.state().getAsJsonObject("outlet");
        // Set before launch, so the first profile load sees a closed outlet without table booking,
        // and nav_book_table is hidden.
        outlet.addProperty("isOpen", false);
        outlet.addProperty("isTableBooking", false);
        MainActivity main = TestSupport.signInAndLaunch();
        waitFor("home", () -> main.getSupportFragmentManager().findFragmentById(R.id.article_fragment) instanceof HomeFrag);
        LabeledSwitch toggle = main.findViewById(R.id.toggleButtonRestaurant);
        assertFalse(toggle.isOn());
        assertEquals(main.getResources().getColor(R.color.colorPrimaryDisable), toolbarColor(main));
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_book_table).isVisible());

        // closed -> tap offers opening; Cancel flips the switch back and sends nothing
        toggle.performClick();
        // A tap flips the switch before anything is sent, and the dialog then decides the outcome.
        assertTrue(toggle.isOn());
        latestDialog().findViewById(R.id.button_cancel).performClick();
        assertFalse(toggle.isOn());
        assertEquals(0, server.requestCount("startservice"));

        // OK opens the outlet on the server
        toggle.performClick();
        latestDialog().findViewById(R.id.button_accept).performClick();
        // Once the server has answered, restaurant_status reads "yes" and the outlet's isOpen in
        // server state is true.
        waitFor("opened", () -> prefs().getSharedValue("restaurant_status").equals("yes"));
        assertTrue(outlet.get("isOpen").getAsBoolean());
        assertEquals(main.getResources().getColor(R.color.colorPrimary), toolbarColor(main));

        // open -> OK closes it
        toggle.performClick();
        latestDialog().findViewById(R.id.button_accept).performClick();
        waitFor("closed", () -> prefs().getSharedValue("restaurant_status").equals("no"));
        assertFalse(outlet.get("isOpen").getAsBoolean());
        assertFalse(toggle.isOn());
    }

    @Test
    public void noNetworkOffersRetryAndARefusedTokenSignsOut() {
        OrderApiServer server = TestSupport.server();
        TestSupport.signIn();
        // The expired token is stored before launch; with the network off, the first profile call
        // is never sent at all.
        prefs().saveSharedValue("access_token", "expired");
        ConnectivityManager connectivity = TestSupport.app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the connectivity check fail. The saved NetworkInfo is put
        // back before Retry is pressed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = (MainActivity) TestSupport.launch();
        assertEquals(main.getString(R.string.no_internet_body), TestSupport.waitForMessage());
        assertEquals(0, server.requestCount("profile"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        latestDialog().findViewById(R.id.button_accept).performClick();
        // restaurant_status moves off "N/A" once the retried profile load has come back.
        waitFor("profile after retry", () -> !prefs().getSharedValue("restaurant_status").equals("N/A"));
        LabeledSwitch toggle = main.findViewById(R.id.toggleButtonRestaurant);
        // The outlet is open now, so tapping asks to close it. The refused token shows the
        // server's message and sets login to "false".
        toggle.performClick();
        latestDialog().findViewById(R.id.button_accept).performClick();
        assertEquals("Authorization has been denied for this request.", TestSupport.waitForMessage());
        assertEquals("false", prefs().getSharedValue("login"));
        assertTrue("a failed stop turns the switch back", toggle.isOn());
        assertEquals("and the toolbar colour with it", main.getResources().getColor(R.color.colorPrimary), toolbarColor(main));
        assertTrue(server.state().getAsJsonObject("outlet").get("isOpen").getAsBoolean());

        // login is set back to "true" but client_id is changed, so the next launch's profile call
        // fails with the server's client-id message. finish then closes that second screen.
        prefs().saveSharedValue("login", "true");
        prefs().saveSharedValue("client_id", "someone-else");
        MainActivity again = (MainActivity) TestSupport.launch();
        assertEquals("Invalid client id.", TestSupport.waitForMessage());
        again.finish();
    }

    @Test
    public void drawerRestartsOpensTheDashboardAndBackTwiceCloses() {
        TestSupport.server();
        MainActivity main = TestSupport.signInAndLaunch();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

        menu.performIdentifierAction(R.id.nav_dashboard, 0);
        Intent browser = shadowOf(main).getNextStartedActivity();
        // The dashboard item opens an ACTION_VIEW intent rather than a screen of the app.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        SecurityManager previous = System.getSecurityManager();
        // checkExit throws, so an exit call during the restart action cannot end the JVM.
        // checkPermission is empty so every other permission check passes, and the finally block
        // puts the previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("the test stays alive");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            menu.performIdentifierAction(R.id.nav_restart, 0);
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
        // Restart finishes this screen and starts SplashScreen.
        assertEquals(SplashScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MainActivity other = TestSupport.signInAndLaunch();
        // The first back press only arms a short window. After 400 ms of looper time that window
        // has lapsed, so the next press counts as a first press again, and the third press, inside
        // the new window, finishes the screen.
        other.onBackPressed();
        assertFalse(other.isFinishing());
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        other.onBackPressed();
        assertFalse("the window closed after 300 ms", other.isFinishing());
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
