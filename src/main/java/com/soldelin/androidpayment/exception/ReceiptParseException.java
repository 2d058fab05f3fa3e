package com.soldelin.androidpayment.exception;

/**
 * A store receipt that cannot be read.
 */
public class ReceiptParseException extends Exception {

    public ReceiptParseException(Throwable cause) {
        super(cause);
    }
}
