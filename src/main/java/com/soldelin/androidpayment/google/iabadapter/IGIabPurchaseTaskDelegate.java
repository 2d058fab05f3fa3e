/*
 * Result of a purchase task: the purchase data with its signature, or an error.
 */
package com.soldelin.androidpayment.google.iabadapter;

public interface IGIabPurchaseTaskDelegate {
    void purchaseTaskDidFailWithError(String error);

    void purchaseTaskDidFinishPurchaseWithReceiptData(String purchaseData, String dataSignature);
}
