/*
 * Declares the store-side purchase runner. It is given a config, a payment session, a confirmator
 * and a delegate, then started on an activity. It reports either the receipt (JSON payload and
 * signature) or a typed error to the delegate. createCopyWith gives an executor bound to another
 * context.
 */
package com.soldelin.androidpayment;

import android.app.Activity;

/**
 * Runs the store's purchase flow for one payment session.
 */
public interface IGPurchaseExecutor<O extends IGContext> {

    interface IGPurchaseExecutorDelegate {
        void purchaseExecutorDidFailWithError(IGError<IGPurchaseExecutorError, String> error);

        void purchaseExecutorDidFinishPurchaseWithReceiptData(String jsonPayload, String signature);
    }

    IGPurchaseExecutor createCopyWith(O context);

    void buy();

    void confirm();

    void cancelPurchase();

    boolean isPurchaseInProgress();

    void onPurchaseActivityDestroy();

    boolean startPurchasing(Activity activity);

    void setExecutorDelegate(IGPurchaseExecutorDelegate executorDelegate);

    void setPaymentConfig(IGPaymentConfig config);

    void setPaymentSession(IGPaymentSession session);

    void setPurchaseConfirmator(IGPurchaseConfirmator confirmator);
}
