/*
 * Which phase of a purchase transaction failed: the purchase or its validation.
 */
package com.soldelin.androidpayment;

public enum IGPurchaseTransactionError {
    IGPurchaseTransactionErrorPurchaseFailed,
    IGPurchaseTransactionErrorValidationFailed,
}
