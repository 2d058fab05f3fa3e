/*
 * A purchase executor that reaches no store. buy schedules onProcessed on a timer thread after 3
 * milliseconds. With no preset error, onProcessed reports a fixed receipt and signature to the
 * delegate; otherwise it reports the error wrapped in an IGError. startPurchasing and
 * isPurchaseInProgress always return false, and the remaining lifecycle methods do nothing. Within
 * StartMarket this means the activity finishes straight after creation.
 */
package com.soldelin.androidpayment.mock;

import android.app.Activity;

import com.soldelin.androidpayment.IGContext;
import com.soldelin.androidpayment.IGError;
import com.soldelin.androidpayment.IGPaymentConfig;
import com.soldelin.androidpayment.IGPaymentSession;
import com.soldelin.androidpayment.IGPurchaseConfirmator;
import com.soldelin.androidpayment.IGPurchaseExecutor;
import com.soldelin.androidpayment.IGPurchaseExecutorError;

import java.util.Timer;
import java.util.TimerTask;

public class IGPurchaseExecutorMock implements IGPurchaseExecutor<IGContext> {
    private IGPurchaseExecutorError error;
    /**
     * Must be set before buy runs, because onProcessed calls it without a null check.
     */
    private IGPurchaseExecutorDelegate delegate;
    private IGPaymentConfig paymentConfig;
    /**
     * confirm forwards to this object; it is null until setPurchaseConfirmator runs or a copy is
     * made.
     */
    private IGPurchaseConfirmator confirmator;

    public IGPurchaseExecutorMock() {
    }

    public void buy() {
        final Timer t = new Timer("demon");
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    onProcessed();
                } finally {
                    t.cancel();
                }
            }
        }, 3);
    }

    public void confirm() {
        confirmator.confirm();
    }

    @Override
    public IGPurchaseExecutor createCopyWith(IGContext context) {
        // The constructor ignores the context, so the copy takes its state only from the setters
        // below.
        IGPurchaseExecutorMock copy = new IGPurchaseExecutorMock(context);
        copy.confirmator = new IGPurchaseConfirmatorMock();
        copy.setPaymentConfig(this.paymentConfig);
        copy.setExecutorDelegate(this.delegate);
        // This replaces the confirmator assigned above, so the copy shares this instance's
        // confirmator, which may be null.
        copy.setPurchaseConfirmator(this.confirmator);
        copy.setError(this.error);
        return copy;
    }

    public IGPurchaseExecutorError getError() {
        return error;
    }

    public IGPaymentConfig getPaymentConfig() {
        return this.paymentConfig;
    }

    public void onProcessed() {
        if (this.error == null) {
            // Fixed receipt strings; no real purchase data is produced.
            delegate.purchaseExecutorDidFinishPurchaseWithReceiptData("receiptJson", "receiptSignature");
        } else {
            IGError e = new IGError(error);
            delegate.purchaseExecutorDidFailWithError(e);
        }
    }

    public void setError(IGPurchaseExecutorError error) {
        this.error = error;
    }

    @Override
    public void setExecutorDelegate(IGPurchaseExecutorDelegate delegate) {
        this.delegate = delegate;
    }

    public void setPaymentConfig(IGPaymentConfig paymentConfig) {
        this.paymentConfig = paymentConfig;
    }

    public void setPurchaseConfirmator(IGPurchaseConfirmator confirmator) {
        this.confirmator = confirmator;
    }

    public IGPurchaseExecutorMock(IGContext context) {
    }

    @Override
    public void setPaymentSession(IGPaymentSession paymentSession) {

    }

    @Override
    public boolean startPurchasing(Activity activity) {
        // Always false, so callers such as StartMarket treat the purchase as not started.
        return false;
    }

    @Override
    public boolean isPurchaseInProgress() {
        // Always false, so StartMarket never sees a purchase in progress and destroy never calls
        // onPurchaseActivityDestroy.
        return false;
    }

    @Override
    public void onPurchaseActivityDestroy() {

    }

    @Override
    public void cancelPurchase() {

    }
}
