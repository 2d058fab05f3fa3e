/*
 * A session request that makes no network call. requestSession schedules onProcessed on a timer
 * thread after 3 milliseconds. onProcessed passes the preset session and restorable payment to the
 * delegate, or otherwise wraps the preset error in an IGError, defaulting to UnknownError. Copies
 * keep the preset session and error but take the restorable payment they are given.
 */
package com.soldelin.androidpayment.mock;

import com.soldelin.androidpayment.IGError;
import com.soldelin.androidpayment.IGPaymentConfig;
import com.soldelin.androidpayment.IGPaymentSession;
import com.soldelin.androidpayment.IGPaymentSessionCreator;
import com.soldelin.androidpayment.IGPaymentSessionRequest;
import com.soldelin.androidpayment.IGRestorablePayment;

import java.util.Timer;
import java.util.TimerTask;

public class IGPaymentSessionRequestMock extends IGPaymentSessionRequest {
    /**
     * Reuses the session creator's error enum; null means UnknownError when the failure is
     * reported.
     */
    private IGPaymentSessionCreator.SessionCreationError error;
    private IGRestorablePayment restorablePayment;
    private IGPaymentSession returnSession;

    public IGPaymentSessionRequestMock() {
    }

    @Override
    public IGPaymentSessionRequest createCopyWith(IGPaymentConfig config, IGRestorablePayment restorablePayment) {
        // The local restorablePayment field is what onProcessed passes on, so it is set from the
        // argument, not copied from this instance.
        IGPaymentSessionRequestMock copy = new IGPaymentSessionRequestMock(config, restorablePayment);
        copy.setReturnSession(this.returnSession);
        copy.setRestorablePayment(restorablePayment);
        copy.setError(this.error);
        return copy;
    }

    public IGPaymentSessionCreator.SessionCreationError getError() {
        return this.error;
    }

    public IGRestorablePayment getRestorablePayment() {
        return this.restorablePayment;
    }

    public IGPaymentSession getReturnSession() {
        return this.returnSession;
    }

    public void onProcessed() {
        // A preset session wins over a preset error.
        if (returnSession != null) {
            super.getSessionRequestDelegate().sessionRequestDidRetrievePaymentSession(returnSession, restorablePayment);
        } else {
            if (error == null) {
                // Stored in the field, so a later onProcessed or copy reports UnknownError as
                // well.
                error = IGPaymentSessionCreator.SessionCreationError.UnknownError;
            }
            // The failure callback receives an IGError, unlike the creator, whose callback
            // receives the enum name as a string.
            IGError e = new IGError(error);
            super.getSessionRequestDelegate().sessionRequestDidFailRetrievingSessionWithError(e);
        }
    }

    @Override
    public void requestSession() {
        final Timer t = new Timer("demon");
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling before onProcessed still lets the current task run, and the timer
                // thread ends even if the delegate throws.
                t.cancel();
                onProcessed();
            }
        }, 3);
    }

    public void setError(IGPaymentSessionCreator.SessionCreationError error) {
        this.error = error;
    }

    public void setRestorablePayment(IGRestorablePayment restorablePayment) {
        this.restorablePayment = restorablePayment;
    }

    public void setReturnSession(IGPaymentSession returnSession) {
        this.returnSession = returnSession;
    }

    public IGPaymentSessionRequestMock(IGPaymentConfig config, IGRestorablePayment restorablePayment) {
        super(config, restorablePayment);
    }
}
