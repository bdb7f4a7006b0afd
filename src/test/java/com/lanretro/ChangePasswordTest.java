/*
 * Covers changing the password from Settings. openFromSettings signs in, opens Settings from the
 * drawer and presses its change-password button. fill enters the three fields and saves. Outcomes
 * are read from the server's stored password, its request count for PATH, and real sign-ins made
 * over HTTP. Local validation must stop the request, while a wrong current password comes back as
 * the server's own message.
 */
package com.lanretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.brileza.ChangePassword;
import com.brileza.Settings;
import com.google.android.material.navigation.NavigationView;
import com.stubs.orderapi.OrderApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    /**
     * The server counts calls to this path; a count of zero shows that validation on the screen
     * stopped the send.
     */
    private static final String PATH = "api/accounts/changepassword";

    private static ChangePassword openFromSettings() {
        MainActivity main = TestSupport.signInAndLaunch();
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // 100 ms of looper time lets the Settings fragment transaction run, so findFragmentById
        // can find it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((Settings) main.getSupportFragmentManager().findFragmentById(R.id.article_fragment)).requireView()
                .findViewById(R.id.btnChangePass).performClick();
        return TestSupport.follow(main);
    }

    private static void fill(ChangePassword screen, String current, String password, String confirm) {
        screen.<EditText>findViewById(R.id.et_current_password).setText(current);
        screen.<EditText>findViewById(R.id.et_new_password).setText(password);
        screen.<EditText>findViewById(R.id.et_confirm_password).setText(confirm);
        screen.findViewById(R.id.btn_save).performClick();
    }

    /** HTTP status of a sign-in at the stand-in. */
    private static int signInStatus(String password) throws Exception {
        // Bypasses the app and posts a password grant straight to oauth/token, so the check is
        // about what the server itself accepts.
        HttpURLConnection connection = (HttpURLConnection) new URL(OrderApiServer.get().baseUrl() + "oauth/token").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("grant_type=password&username=" + TestSupport.USER + "&password=" + password
                    + "&client_id=" + com.common.AppConstants.CLIENT_ID).getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode returns the status for error responses too, for example 400 for a
        // refused password.
        return connection.getResponseCode();
    }

    @Test
    public void managerChangesPasswordAndSignsInWithTheNewOne() throws Exception {
        OrderApiServer server = TestSupport.server();
        String old = server.password();
        ChangePassword screen = openFromSettings();
        fill(screen, old, "harbour22", "harbour22");
        // Success shows a dialog with the password_changed text, and the server now holds the new
        // password.
        assertEquals(screen.getString(R.string.password_changed), TestSupport.waitForMessage());
        assertEquals("harbour22", server.password());
        TestSupport.latestDialog().findViewById(R.id.button_accept).performClick();
        // Idling after OK lets the screen's finish run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(200, signInStatus("harbour22"));
        assertEquals(400, signInStatus(old));
    }

    @Test
    public void mismatchSendsNothingAndWrongCurrentShowsServerMessage() {
        OrderApiServer server = TestSupport.server();
        String old = server.password();
        ChangePassword screen = openFromSettings();
        // Mismatched new and confirm values put an error on the confirm field; the next call's
        // empty current password puts one on the current-password field.
        fill(screen, old, "harbour22", "harbour23");
        assertNotNull(screen.<EditText>findViewById(R.id.et_confirm_password).getError());
        fill(screen, "", "harbour22", "harbour22");
        assertNotNull(screen.<EditText>findViewById(R.id.et_current_password).getError());
        // Idling first lets any queued dialog appear, so a null latest dialog means neither
        // attempt reached the network.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestSupport.latestDialog());
        assertEquals(0, server.requestCount(PATH));

        fill(screen, "wrong", "harbour22", "harbour22");
        // A wrong current password reaches the server, whose message is shown; the stored password
        // stays the same and the screen stays open.
        assertEquals("Incorrect password.", TestSupport.waitForMessage());
        assertEquals(old, server.password());
        assertFalse(screen.isFinishing());
    }
}
