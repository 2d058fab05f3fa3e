/*
 * A purchase validator that checks nothing. validate schedules onProcessed on a timer thread after
 * 3 milliseconds. onProcessed calls the success callback when no failure text is preset, and
 * otherwise passes that text to the failure callback. Copies keep the preset failure text.
 */
package com.soldelin.androidpayment.mock;

import com.soldelin.androidpayment.IGContext;
import com.soldelin.androidpayment.IGPaymentConfig;
import com.soldelin.androidpayment.IGPaymentSession;
import com.soldelin.androidpayment.IGPurchaseValidator;

import java.util.Timer;
import java.util.TimerTask;

public class IGPurchaseValidatorMock extends IGPurchaseValidator {
    /**
     * Null means validation succeeds; any non-null string, even an empty one, makes it fail.
     */
    private String failureError;

    public IGPurchaseValidatorMock() {
    }

    public String getFailureError() {
        return failureError;
    }

    public void onProcessed() {
        if (this.failureError == null) {
            super.getValidatorDelegate().purchaseValidatorDidValidate();
        } else {
            super.getValidatorDelegate().purchaseValidatorDidFailWithError(failureError);
        }
    }

    public void setFailureError(String failureError) {
        this.failureError = failureError;
    }

    @Override
    public IGPurchaseValidator createCopyWith(IGPaymentConfig config, IGPurchaseValidatorDelegate delegate, IGPaymentSession validatorResponse, IGContext context) {
        // The copy gets the new config, delegate, session and context but keeps this instance's
        // preset failure.
        IGPurchaseValidatorMock copy = new IGPurchaseValidatorMock(config, delegate, validatorResponse, context);
        copy.setFailureError(this.failureError);
        return copy;
    }

    @Override
    public void validate() {
        final Timer t = new Timer("demon");
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    onProcessed();
                } finally {
                    // Cancelling in finally ends the timer thread even if the delegate callback
                    // throws.
                    t.cancel();
                }
            }
        }, 3);
    }

    public IGPurchaseValidatorMock(IGPaymentConfig IGPaymentConfig) {
        // Builds a validator with no delegate, session or context; createCopyWith is the path that
        // supplies them.
        super(IGPaymentConfig, null, null, null);
    }

    public IGPurchaseValidatorMock(IGPaymentConfig IGPaymentConfig, IGPurchaseValidatorDelegate igPurchaseValidatorDelegate, IGPaymentSession validatorResponse, IGContext context) {
        super(IGPaymentConfig, igPurchaseValidatorDelegate, validatorResponse, context);
    }
}
