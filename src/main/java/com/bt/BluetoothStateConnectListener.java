/*
 * A lazily created singleton shared across the process that holds a single listener for printer
 * connection changes. Setting a listener replaces the one held before.
 */
package com.bt;

/**
 * Holds the one listener that is told of printer connection changes.
 */
public class BluetoothStateConnectListener {
    private static BluetoothStateConnectListener instance;
    private BluetoothStateConnectList listener;

    public interface BluetoothStateConnectList {
        void onBluetoothStateConnectListener(int isConnected);
    }

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized BluetoothStateConnectListener getInstance() {
        if (instance == null) {
            instance = new BluetoothStateConnectListener();
        }
        return instance;
    }

    public void setListener(BluetoothStateConnectList listener) {
        this.listener = listener;
    }
}
