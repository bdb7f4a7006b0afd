package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.io.OutputStream;

// Stands in for the ESC/POS printer library's BluetoothConnection (com.dantsu.escposprinter, not
// served here): writes printer bytes to the Bluetooth socket it was given.
public class BluetoothConnection {
    private final BluetoothSocket socket;

    /**
     * Takes an already open socket, while the library's BluetoothConnection is built from a
     * BluetoothDevice and opens its socket in connect(), which this stub lacks.
     */
    public BluetoothConnection(BluetoothSocket socket) {
        this.socket = socket;
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    public void write(byte[] bytes) throws EscPosConnectionException {
        if (!isConnected()) {
            throw new EscPosConnectionException("Bluetooth printer is not connected.");
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            throw new EscPosConnectionException("Unable to send data to the printer: " + e.getMessage());
        }
    }

    public void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }
}
