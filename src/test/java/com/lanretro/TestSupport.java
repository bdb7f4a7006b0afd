package com.lanretro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bt.BtService;
import com.common.SharedPreferenceHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stubs.orderapi.OrderApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What every test shares: the order API stand-in, the host's part of starting the app (BtService's
 * binder, following started activities), signing in, and waiting on the main looper while Volley
 * answers on its own threads.
 */
public final class TestSupport {
    /**
     * The same username goes into the sign-in form.
     */
    public static final String USER = "manager";

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The stand-in with its seed data restored.
     */
    public static OrderApiServer server() {
        OrderApiServer server = OrderApiServer.get();
        // reset is applied to whatever get() returns, so the seed data is back at the start of
        // each test that calls server().
        server.reset();
        return server;
    }

    public static SharedPreferenceHelper prefs() {
        // A new helper on the application context is made on every call, so there is no caching
        // between reads.
        return new SharedPreferenceHelper(app());
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock, not the looper's clock, because idle only runs tasks
        // that are already due.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // idle runs every task due on the main looper, including responses posted back by
            // background threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                // The pause gives background threads time to finish and post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being lost.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets Robolectric bind BtService as Android would; returns the service.
     */
    public static BtService bindBtService() {
        BtService service = Robolectric.buildService(BtService.class).create().get();
        // From now on, any bindService for this component receives this binder, so binding has to
        // be set up before the app binds.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), BtService.class), service.onBind(null));
        return service;
    }

    /**
     * Starts the launcher activity, waits out the splash and returns the screen it opens.
     */
    public static Activity launch() {
        // Binding comes first so that the app's bind to BtService connects.
        bindBtService();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // Advances the looper clock by 1000 ms so the splash's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        return follow(splash);
    }

    /**
     * Creates and shows the activity that from started last.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each call follows a
        // different start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        try {
            // The cast is unchecked: if T does not match the started class, the ClassCastException
            // appears at the caller.
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            // setup takes the activity through create, start and resume and makes it visible.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in at the stand-in as the Login screen does and stores what the app keeps after it.
     */
    public static void signIn() {
        // The password and client id are URL-encoded, and the username is sent as it is.
        JsonObject token = post("oauth/token", "grant_type=password&username=" + USER + "&password="
                + enc(OrderApiServer.get().password()) + "&client_id=" + enc(com.common.AppConstants.CLIENT_ID));
        SharedPreferenceHelper prefs = prefs();
        prefs.saveSharedValue("access_token", token.get("access_token").getAsString());
        prefs.saveSharedValue("client_id", token.get("client_id").getAsString());
        prefs.saveSharedValue("name", token.get("name").getAsString());
        // A default of one copy; callers that need another number overwrite it after sign-in.
        prefs.saveSharedValue("NoOfCopies", "1");
        prefs.saveSharedValue("login", "true");
    }

    /**
     * Signs in and starts the app, which then shows MainActivity with its profile loaded.
     */
    public static MainActivity signInAndLaunch() {
        signIn();
        MainActivity main = (MainActivity) launch();
        // restaurant_status changes from "N/A" once the profile request returns, so this marks the
        // home screen as loaded.
        waitFor("outlet profile", () -> !prefs().getSharedValue("restaurant_status").equals("N/A"));
        return main;
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static JsonObject post(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(OrderApiServer.get().baseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // HttpURLConnection throws from getInputStream on an error status, and the catch below
            // turns that, like any other failure, into a test failure.
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The message dialog on top (heading, message and buttons), or null.
     */
    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked: a progress dialog on top without a message view gives
        // null, even if a message dialog is open underneath.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.message) != null ? dialog : null;
    }

    /**
     * Waits for a message dialog and returns its message.
     */
    public static String waitForMessage() {
        waitFor("a message dialog", () -> latestDialog() != null);
        // The dialog is looked up again after the wait and its message text is read.
        return ((TextView) latestDialog().findViewById(R.id.message)).getText().toString();
    }

    /**
     * Every visible text under view, in order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, depth first, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
