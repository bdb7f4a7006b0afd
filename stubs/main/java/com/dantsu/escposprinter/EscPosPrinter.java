package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

// PLACEHOLDER: to be written by its issue
public class EscPosPrinter {
    public EscPosPrinter(BluetoothConnection connection, int dpi, float widthMm, int charsPerLine) throws EscPosConnectionException {
    }

    public void printFormattedTextAndCut(String text) throws EscPosConnectionException {
    }

    public void disconnectPrinter() {
    }
}
