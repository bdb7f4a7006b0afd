package com.lanretro;

import static com.lanretro.TestSupport.prefs;
import static com.lanretro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.stubs.orderapi.OrderApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    /**
     * One address used in three places: by the bonded device, by the saved DeviceAddress
     * preference and by the row text the device list must show.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    /** What the printer's socket received. */
    private static class Paper extends PipedOutputStream {
        /**
         * Paper is handed to the socket shadow as its output stream, and both write overrides put
         * the bytes here instead of into the pipe, which is never connected.
         */
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        @Override
        public synchronized void write(int b) {
            bytes.write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            bytes.write(b, off, len);
        }

        /**
         * Decoded as windows-1252 so that single-byte receipt characters read back as text. It is
         * synchronized with the writes, so waitFor's checks on the test thread see whatever the
         * printing side has written so far.
         */
        synchronized String text() {
            return new String(bytes.toByteArray(), Charset.forName("windows-1252"));
        }
    }

    /** Bluetooth on with one paired printer; returns the printer's socket (the device has one). */
    private static BluetoothSocket pairPrinter() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(ADDRESS);
        shadowOf(printer).setName("Kitchen Printer");
        shadowOf(adapter).setBondedDevices(Set.of(printer));
        // The test configures this same socket object (its output stream or its connect failure),
        // relying on the device having a single socket.
        return printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** Signs in with auto printing on and the given printer address, and starts the app. */
    private static MainActivity launchAutoPrinting(String address, String copies) {
        TestSupport.signIn();
        // signIn stores NoOfCopies as "1", so the copies value has to be written after it and
        // before launch.
        prefs().saveSharedValue("IsAutoPrintingEnable", "1");
        prefs().saveSharedValue("NoOfCopies", copies);
        // A null address leaves DeviceAddress unset, so it reads as "N/A", and the app then has no
        // printer to connect to.
        if (address != null) {
            prefs().saveSharedValue("DeviceAddress", address);
        }
        MainActivity main = (MainActivity) TestSupport.launch();
        waitFor("outlet profile", () -> !prefs().getSharedValue("restaurant_status").equals("N/A"));
        return main;
    }

    private static boolean snackbarShows(MainActivity main, String text) {
        // The snackbar is found through the visible texts under the coordinator, so a hidden
        // snackbar does not count.
        return TestSupport.texts(main.findViewById(R.id.coordinator)).contains(text);
    }

    private static Dialog printErrorWarning(MainActivity main) {
        // Scans every dialog shown so far and returns the one still showing whose message equals
        // print_error, or null when there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.message);
            if (dialog.isShowing() && message != null && message.getText().toString().equals(main.getString(R.string.print_error))) {
                return dialog;
            }
        }
        return null;
    }

    private static int count(String text, String part) {
        // The limit of -1 keeps trailing empty strings, so a part at the very end still counts.
        // For example, "x ORDER #" splits into ["x ", ""], which gives 1, and "" gives 0. quote
        // makes characters such as "." or "$" in amounts match literally.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void newOrderOnThePollPrintsItsReceiptOnThePairedPrinterAsManyTimesAsSet() throws Exception {
        OrderApiServer server = TestSupport.server();
        Paper paper = new Paper();
        // The stream is set before launch because the app connects to the printer while starting
        // up.
        shadowOf(pairPrinter()).setOutputStream(paper);
        MainActivity main = launchAutoPrinting(ADDRESS, "2");
        waitFor("printer connected", () -> main.boundService != null && main.boundService.isPrinterConnected());
        assertTrue(main.boundService.isPrinterConnected());
        // Connecting on its own writes nothing to the paper.
        assertEquals("", paper.text());

        JsonObject order = server.addOrder("1");
        // Runs main-looper tasks delayed by up to 61 s, which lets the order poll pick up the
        // order added just above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor("a receipt", () -> count(paper.text(), "ORDER #") >= 1);
        assertEquals("the screen does not wait out the pause between copies", 1, count(paper.text(), "ORDER #"));
        waitFor("two receipts", () -> count(paper.text(), "ORDER #") == 2);
        String receipts = paper.text();
        // Both copies carry the same order number, item and total.
        assertEquals(2, count(receipts, "ORDER #416"));
        assertEquals(2, count(receipts, "BEEF BURGER"));
        assertEquals(2, count(receipts, order.get("currency").getAsString() + order.get("payableAmount").getAsString()));
        // One details request serves both copies.
        assertEquals(1, server.requestCount("myorderdetails"));
    }

    @Test
    public void withNoSavedPrinterTheDeviceListOpensAndTheChosenPrinterIsSavedAndConnected() throws Exception {
        TestSupport.server();
        pairPrinter();
        MainActivity main = launchAutoPrinting(null, "1");
        // peek only looks: the device list request stays queued for follow below.
        waitFor("device list", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;

        // Back: nothing chosen, nothing saved.
        DeviceListActivity backed = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
        backed.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backed).getResultCode());
        // receiveResult passes the cancel to MainActivity's result handling, as Android would
        // after the list closes.
        shadowOf(main).receiveResult(request, shadowOf(backed).getResultCode(), shadowOf(backed).getResultIntent());
        waitFor("no printer message", () -> snackbarShows(main, main.getString(R.string.no_connected_device)));
        assertEquals("N/A", prefs().getSharedValue("DeviceAddress"));

        // follow takes the still-queued start and builds the list again from the same request.
        DeviceListActivity list = TestSupport.follow(main);
        ListView devices = list.findViewById(R.id.list_devices);
        TextView row = (TextView) devices.getAdapter().getView(0, null, devices);
        // Each row shows the device name above its address.
        assertEquals("Kitchen Printer\n" + ADDRESS, row.getText().toString());
        devices.performItemClick(row, 0, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The result intent from the list carries the choice; the saved address checked next shows
        // that MainActivity read it.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(ADDRESS, prefs().getSharedValue("DeviceAddress"));
        waitFor("printer connected", () -> snackbarShows(main, "Printer connected"));
        assertTrue(main.boundService.isPrinterConnected());
    }

    @Test
    public void bluetoothOffAsksToEnableItAndAPrinterThatDoesNotAnswerShowsThePrintErrorWarning() throws Exception {
        TestSupport.server();
        BluetoothSocket socket = pairPrinter();
        // The adapter is turned off after pairing, so the bonded printer is still listed but
        // Bluetooth is off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity off = launchAutoPrinting(ADDRESS, "1");
        waitFor("enable request", () -> shadowOf(off).peekNextStartedActivityForResult() != null);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(off).peekNextStartedActivityForResult().intent.getAction());
        // The first screen is closed, so the second launch below starts fresh.
        off.finish();

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Every connect attempt on the printer's socket now fails with this exception.
        shadowOf(socket).setConnectException(new IOException("printer off"));
        socket.close();
        MainActivity main = launchAutoPrinting(ADDRESS, "1");
        // The home screen's own progress dialogs may open later on top, so look through all.
        waitFor("print-error warning", () -> printErrorWarning(main) != null);
        // The warning offers Restart as its accept button.
        assertEquals("Restart", ((TextView) printErrorWarning(main).findViewById(R.id.button_accept)).getText().toString());
        assertFalse(main.boundService.isPrinterConnected());
    }
}
