package com.soldelin.androidpayment;

import java.util.List;

/**
 * Fetches the purchases that the store holds and that were never confirmed.
 */
public interface IGRestorePaymentsExecutor<O extends IGContext> {

    interface IGRestorePaymentsExecutorDelegate {
        void restorePaymentsExecutorDidFailWithError(String errorMessage);

        void restorePaymentsExecutorWantsToAddPayment(List<IGRestorablePayment> payments);
    }

    IGRestorePaymentsExecutor createCopyWith(O context);

    void fetchPendingTransactions();

    void setRestorePaymentsExecutorDelegate(IGRestorePaymentsExecutorDelegate delegate);
}
