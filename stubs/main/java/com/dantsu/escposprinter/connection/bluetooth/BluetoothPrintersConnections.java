package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothSocket;

// Stands in for the ESC/POS printer library's BluetoothPrintersConnections (com.dantsu.escposprinter,
// not served here): wraps the printer socket the caller already opened in a BluetoothConnection.
public class BluetoothPrintersConnections {
    /**
     * The library's selectFirstPaired takes no argument and looks up the first paired printer;
     * this one only wraps the socket passed in.
     */
    public static BluetoothConnection selectFirstPaired(BluetoothSocket socket) {
        return new BluetoothConnection(socket);
    }
}
