package com.dantsu.escposprinter.exceptions;

// Stands in for the ESC/POS printer library's EscPosConnectionException (com.dantsu.escposprinter,
// not served here): the printer's connection is missing, closed or failed while writing.
public class EscPosConnectionException extends Exception {
    public EscPosConnectionException(String message) {
        super(message);
    }
}
