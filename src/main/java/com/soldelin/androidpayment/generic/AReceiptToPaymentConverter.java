package com.soldelin.androidpayment.generic;

import com.soldelin.androidpayment.IGRestorablePayment;
import com.soldelin.androidpayment.exception.ReceiptParseException;

/**
 * Turns a store receipt and its signature into a payment that can be restored.
 */
public abstract class AReceiptToPaymentConverter {

    public abstract IGRestorablePayment convert(String receipt, String signature) throws ReceiptParseException;
}
