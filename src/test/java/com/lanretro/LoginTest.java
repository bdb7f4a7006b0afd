/*
 * Follows a first run. launch opens Login when no one is signed in. An empty password is refused
 * on the screen without calling oauth/token, and a wrong one shows the server's message and starts
 * nothing. The right password stores the login flags, finishes Login and opens MainActivity with
 * the manager's name in the drawer header. A second launch then goes straight to MainActivity.
 */
package com.lanretro;

import static com.lanretro.TestSupport.latestDialog;
import static com.lanretro.TestSupport.prefs;
import static com.lanretro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.stubs.orderapi.OrderApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void freshInstallSignsInThenStartsStraightOnTheMainScreen() {
        OrderApiServer server = TestSupport.server();
        Activity first = TestSupport.launch();
        assertTrue(first instanceof Login);
        Login login = (Login) first;
        EditText user = login.findViewById(R.id.et_username);
        EditText password = login.findViewById(R.id.et_password);

        user.setText(TestSupport.USER);
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(password.getError());
        assertEquals(0, server.requestCount("oauth/token"));

        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("The user name or password is incorrect.", TestSupport.waitForMessage());
        // A failed sign-in starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        // The error dialog is dismissed before the next attempt.
        latestDialog().findViewById(R.id.button_accept).performClick();

        password.setText(server.password());
        login.findViewById(R.id.btn_login).performClick();
        waitFor("sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(login.isFinishing());
        assertEquals("true", prefs().getSharedValue("login"));
        // The first sign-in also stores a NoOfCopies value of "1".
        assertEquals("1", prefs().getSharedValue("NoOfCopies"));
        MainActivity main = TestSupport.follow(login);
        TextView name = main.<com.google.android.material.navigation.NavigationView>findViewById(R.id.nav_view)
                .getHeaderView(0).findViewById(R.id.txtUserNameDis);
        assertEquals("Rita Manager", name.getText().toString());

        // launch now sees the stored login and skips Login.
        assertTrue(TestSupport.launch() instanceof MainActivity);
    }
}
