/*
 * A restore executor that reports preset results synchronously, on the calling thread and with no
 * timer. fetchPendingTransactions passes the preset payment list to the delegate when no error is
 * set, and the error otherwise. The delegate has to be set first, and createCopyWith does not
 * carry it over to copies.
 */
package com.soldelin.androidpayment.mock;

import com.soldelin.androidpayment.IGContext;
import com.soldelin.androidpayment.IGRestorablePayment;
import com.soldelin.androidpayment.IGRestorePaymentsExecutor;

import java.util.List;

public class IGRestorePaymentsExecutorMock implements IGRestorePaymentsExecutor {
    private List<IGRestorablePayment> restorablePayments;
    private String error;
    /**
     * Not copied by createCopyWith, so each copy needs setRestorePaymentsExecutorDelegate before
     * fetchPendingTransactions.
     */
    private IGRestorePaymentsExecutorDelegate restorePaymentsExecutorDelegate;

    @Override
    public IGRestorePaymentsExecutor createCopyWith(IGContext context) {
        IGRestorePaymentsExecutorMock copy = new IGRestorePaymentsExecutorMock();
        // The copy receives the same list object as this instance, because the setter only assigns
        // the reference.
        copy.setRestorablePayments(this.restorablePayments);
        copy.setError(this.error);
        return copy;
    }

    @Override
    public void fetchPendingTransactions() {
        // An error takes precedence; with no error, even a null payment list goes to the success
        // callback unchanged.
        if (error == null) {
            restorePaymentsExecutorDelegate.restorePaymentsExecutorWantsToAddPayment(restorablePayments);
        } else {
            restorePaymentsExecutorDelegate.restorePaymentsExecutorDidFailWithError(error);
        }
    }

    public String getError() {
        return this.error;
    }

    public List<IGRestorablePayment> getRestorablePayments() {
        return this.restorablePayments;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setRestorablePayments(List<IGRestorablePayment> restorablePayments) {
        this.restorablePayments = restorablePayments;
    }

    @Override
    public void setRestorePaymentsExecutorDelegate(IGRestorePaymentsExecutorDelegate restorePaymentsExecutorDelegate) {
        this.restorePaymentsExecutorDelegate = restorePaymentsExecutorDelegate;
    }
}
