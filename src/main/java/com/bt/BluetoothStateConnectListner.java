package com.bt;

/**
 * Holds the one listener that is told of printer connection changes.
 */
public class BluetoothStateConnectListner {
    private static BluetoothStateConnectListner instance;
    private BluetoothStateConnectList listner;

    public interface BluetoothStateConnectList {
        void onBluetoothStateConnectListner(int isConnected);
    }

    public static synchronized BluetoothStateConnectListner getInstance() {
        if (instance == null) {
            instance = new BluetoothStateConnectListner();
        }
        return instance;
    }

    public void setListner(BluetoothStateConnectList listner) {
        this.listner = listner;
    }
}
