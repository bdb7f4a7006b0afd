package com.dantsu.escposprinter.connection.bluetooth;

// PLACEHOLDER
public class BluetoothConnection {
    public boolean isConnected() {
        return false;
    }

    public void disconnect() {
    }
}
