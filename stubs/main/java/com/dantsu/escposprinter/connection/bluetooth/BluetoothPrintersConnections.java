package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothSocket;

// PLACEHOLDER
public class BluetoothPrintersConnections {
    public static BluetoothConnection selectFirstPaired(BluetoothSocket socket) {
        return new BluetoothConnection();
    }
}
