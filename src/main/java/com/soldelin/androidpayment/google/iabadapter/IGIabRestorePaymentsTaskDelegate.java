/*
 * Result of a restore task: a list of restorable payments to add, or an error message.
 */
package com.soldelin.androidpayment.google.iabadapter;

import com.soldelin.androidpayment.IGRestorablePayment;

import java.util.List;

public interface IGIabRestorePaymentsTaskDelegate {
    void restorePaymentsTaskDidFailWithError(String error);

    void restorePaymentsTaskWantsToAddPayment(List<IGRestorablePayment> payments);
}
