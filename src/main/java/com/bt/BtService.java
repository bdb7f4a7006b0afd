/*
 * Bound Android service that owns a Bluetooth RFCOMM socket to an ESC/POS printer and sends
 * formatted text to it. A client binds, gets the instance through MyBinder, and must call
 * registerClient before connectToPrinter or printDocument, because both report every outcome as a
 * string through that callback. connectToPrinter reads the saved device address and starts run on
 * a new thread to open the socket. printDocument wraps that socket in a library connection and
 * prints on another thread. Any print failure closes the socket and sets isRestartRequired, after
 * which both calls only answer "ResetError".
 */
package com.bt;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.common.SharedPreferenceHelper;
import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.util.UUID;

public class BtService extends Service implements Runnable {

    /**
     * Service record UUID that run opens the RFCOMM socket against.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    //BtSocket
    public BluetoothSocket mBluetoothSocket;

    int mStartMode = START_STICKY;       // indicates how to behave if the service is killed
    IBinder mBinder = new MyBinder();      // interface for clients that bind
    boolean mAllowRebind = true; // indicates whether onRebind should be used

    /**
     * Set by connectToPrinter from the saved address and read by run, so run must only start after
     * it is set.
     */
    BluetoothDevice mBluetoothDevice;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Set only by registerClient. Messages come through it from the caller's thread or from worker
     * threads, so callbacks can arrive off the main thread.
     */
    CallbackFromService callbackFromService;
    /**
     * Built by the first printDocument and reused by later calls. closeSocket disconnects it but
     * never clears the field.
     */
    BluetoothConnection bluetoothConnection;
    byte FONT_TYPE;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Written by the print worker thread and read by calls on the client's thread, hence volatile.
     * No method of this class sets it back to false, so once set it lasts for this service
     * instance.
     */
    private volatile boolean isRestartRequired = false;
    /**
     * Replaced on each printDocument. closeSocket disconnects whichever printer is current.
     */
    EscPosPrinter printer = null;

    @Override
    public void onCreate() {
        // The service is being created
        sharedPreferenceHelper = new SharedPreferenceHelper(getBaseContext());
        Log.e("BTService---->", "onCreate()");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("BTService---->", "onStartCommand()");
        // The service is starting, due to a call to startService()
        return mStartMode;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A client is binding to the service with bindService()
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // All clients have unbound with unbindService()
        return mAllowRebind;
    }

    @Override
    public void onRebind(Intent intent) {
        // A client is binding to the service with bindService(),
        // after onUnbind() has already been called
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        // The service is no longer used and is being destroyed
        Log.e("BTService---->", "onDestroy()");
        // Releases the socket, the library connection and the printer before the service goes
        // away.
        closeSocket(mBluetoothSocket);
        stopSelf();
    }

    @Override
    public void run() {
                /*Cancel Bluetooth scan (To save resources) */
        try {
            // Runs on the thread started by connectToPrinter. The socket is stored in the field
            // before connect so that closeSocket can reach it if connect fails.
            mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            mBluetoothAdapter.cancelDiscovery();
            // Blocks this worker thread until the link is up or an IOException is thrown.
            mBluetoothSocket.connect();

            Log.d("e", "ConnectToSocket");
            // This and the failure message below reach the client on the worker thread.
            callbackFromService.messageFromService("Connected");

        } catch (IOException e) {
            Log.d("e", "CouldNotConnectToSocket", e);
            // Closes the half-open socket before reporting the failure.
            closeSocket(mBluetoothSocket);

            callbackFromService.messageFromService("NotConnectedError");
            return;
        }
    }

    /**
     * Tears down in a fixed order: the given socket, then the field, the library connection if
     * still connected, and the printer. An IOException from close skips every later step, leaving
     * mBluetoothSocket and the other objects untouched.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            if (nOpenSocket != null) {

                nOpenSocket.close();
            }
            mBluetoothSocket = null;
            if (bluetoothConnection != null)
                if (bluetoothConnection.isConnected()) {
                    bluetoothConnection.disconnect();
                }

            if (printer != null)
                printer.disconnectPrinter();

            Log.d("e", "SocketClosed");

        } catch (IOException ex) {
            Log.d("e", "CouldNotCloseSocket");
        }
    }

    /**
     * Returned by onBind. getService gives bound clients the running instance to call directly.
     */
    public class MyBinder extends Binder {
        public BtService getService() {
            return BtService.this;
        }
    }

    public void registerClient(Activity activity) {
        // The activity must implement CallbackFromService, or this cast throws ClassCastException.
        // A later call replaces the earlier client.
        this.callbackFromService = (CallbackFromService) activity;
    }

    /**
     * Receives plain status strings such as "Connecting", "Connected", "NotConnectedError",
     * "DeviceList", "EnableBT" and "ResetError".
     */
    public interface CallbackFromService {
        public void messageFromService(String message);
    }

    public boolean isPrinterConnected() {
        // False when no socket was ever made, or after a successful closeSocket cleared it.
        return mBluetoothSocket != null && mBluetoothSocket.isConnected();
    }

    public void connectToPrinter() {
        if (isRestartRequired) {
            callbackFromService.messageFromService("ResetError");
            return;
        }
        // The checks run in a fixed order and stop at the first hit: restart flag, live socket, no
        // adapter, Bluetooth off, no saved address. For example, with Bluetooth on and
        // DeviceAddress stored as "N/A", the client gets "DeviceList" and no thread starts.
        if (isPrinterConnected()) {
            callbackFromService.messageFromService("AlreadyConnected");
        } else {

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                callbackFromService.messageFromService("Device Not Support Bluetooth");
            } else {
                if (!mBluetoothAdapter.isEnabled()) {

                    callbackFromService.messageFromService("EnableBT");
                } else {
                    if (sharedPreferenceHelper.getSharedValue("DeviceAddress").equals("N/A")) {
                        callbackFromService.messageFromService("DeviceList");
                    } else {
                        // getRemoteDevice throws IllegalArgumentException if the stored address is
                        // not a valid Bluetooth address.
                        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(sharedPreferenceHelper.getSharedValue("DeviceAddress"));
                        callbackFromService.messageFromService("Connecting");
                        // "Connecting" is sent before the thread starts. run then sends
                        // "Connected" or "NotConnectedError".
                        new Thread(BtService.this).start();
                    }
                }
            }
        }
    }

    public void printDocument(String text) {

        Log.e("printDocument", text);
        if (isRestartRequired) {
            callbackFromService.messageFromService("ResetError");
            return;
        }
        // Wraps whatever socket is current the first time. Later calls keep this connection.
        if (bluetoothConnection == null)
            bluetoothConnection = BluetoothPrintersConnections.selectFirstPaired(mBluetoothSocket);

        try {
            // The constructor's EscPosConnectionException is caught below on the calling thread.
            // Errors while printing happen inside the worker and are handled there.
            printer = new EscPosPrinter(bluetoothConnection, 500, 70f, 45);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        testPrint();
                        printer.printFormattedTextAndCut(text.replace("\u201d", "''"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while printing reports "ResetError", closes the socket and
                        // latches isRestartRequired, which blocks every later connect or print.
                        callbackFromService.messageFromService("ResetError");
                        closeSocket(mBluetoothSocket);
                        isRestartRequired = true;
                        return;
                    }
                }
            }).start();
        } catch (EscPosConnectionException e1) {
            e1.printStackTrace();
            closeSocket(mBluetoothSocket);
            callbackFromService.messageFromService("ResetError");
            isRestartRequired = true;
            return;
        }

    }

    private void testPrint() {


    }
}
