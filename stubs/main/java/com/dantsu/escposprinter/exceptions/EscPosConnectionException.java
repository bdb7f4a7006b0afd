package com.dantsu.escposprinter.exceptions;

// PLACEHOLDER
public class EscPosConnectionException extends Exception {
    public EscPosConnectionException(String message) {
        super(message);
    }
}
