package com.soldelin.androidpayment;

/**
 * Tells the store that a purchase is delivered (for Google Play: consumes it).
 */
public interface IGPurchaseConfirmator<O extends IGContext> {
    IGPurchaseConfirmator createCopyWith(O context);

    void confirm();

    void setReceipt(String receipt);
}
