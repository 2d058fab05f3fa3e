/*
 * A confirmator whose confirm and setReceipt do nothing; createCopyWith returns a fresh instance
 * and ignores its context, and the config constructor ignores its argument.
 */
package com.soldelin.androidpayment.mock;

import com.soldelin.androidpayment.IGContext;
import com.soldelin.androidpayment.IGPaymentConfig;
import com.soldelin.androidpayment.IGPurchaseConfirmator;

public class IGPurchaseConfirmatorMock implements IGPurchaseConfirmator<IGContext> {
    public IGPurchaseConfirmatorMock() {
    }

    @Override
    public IGPurchaseConfirmator createCopyWith(IGContext context) {
        /*context param not used in this case*/
        return new IGPurchaseConfirmatorMock();
    }

    public IGPurchaseConfirmatorMock(IGPaymentConfig paymentConfig) {
    }

    @Override
    public void confirm() {
    }

    /**
     * The receipt is discarded, so later calls to confirm have no receipt to act on.
     */
    @Override
    public void setReceipt(String receipt) {

    }
}
