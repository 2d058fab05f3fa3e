/*
 * A session creator that contacts nothing. requestSession schedules onProcessed on a timer thread
 * after 3 milliseconds. onProcessed hands the preset session to the delegate, or otherwise reports
 * the name of the preset error, defaulting to UnknownError. createCopyWith carries the preset
 * outcome over to a creator built with new config, payment and delegate.
 */
package com.soldelin.androidpayment.mock;

import com.soldelin.androidpayment.IGPayment;
import com.soldelin.androidpayment.IGPaymentConfig;
import com.soldelin.androidpayment.IGPaymentSession;
import com.soldelin.androidpayment.IGPaymentSessionCreator;

import java.util.Timer;
import java.util.TimerTask;

public class IGPaymentSessionCreatorMock extends IGPaymentSessionCreator {
    private IGPaymentSession returnSession;
    /**
     * Null means no error was preset; onProcessed then replaces it with UnknownError.
     */
    private IGPaymentSessionCreator.SessionCreationError sessionCreationError;

    public IGPaymentSession getReturnSession() {
        return this.returnSession;
    }

    public SessionCreationError getSessionCreationError() {
        return this.sessionCreationError;
    }

    /**
     * A preset session takes precedence: if both a session and an error are set, only the success
     * callback runs.
     */
    public void onProcessed() {
        if (getReturnSession() != null) {
            super.getSessionCreatorDelegate().sessionCreatorDidCreatePaymentSession(getReturnSession());
        } else {
            if (sessionCreationError == null) {
                // The default is written into the field, so later calls and later copies also see
                // UnknownError.
                sessionCreationError = SessionCreationError.UnknownError;
            }
            super.getSessionCreatorDelegate().sessionCreatorDidFailCreatingSessionWithError(sessionCreationError.name());
        }
    }

    @Override
    public void requestSession() {
        // The delegate is called on this timer's thread, not on the thread that called
        // requestSession; the 3 is a delay in milliseconds.
        final Timer t = new Timer("demon");
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    onProcessed();
                } finally {
                    // Cancelling in finally ends the timer thread even if the delegate throws.
                    t.cancel();
                }
            }
        }, 3);
    }

    public void setReturnSession(IGPaymentSession returnSession) {
        this.returnSession = returnSession;
    }

    public void setSessionCreationError(SessionCreationError sessionCreationError) {
        this.sessionCreationError = sessionCreationError;
    }

    public IGPaymentSessionCreatorMock() {
    }

    public IGPaymentSessionCreatorMock(IGPaymentConfig igPaymentConfig, IGPayment payment, IGPaymentSessionCreatorDelegate igPaymentSessionCreatorDelegate) {
        super(igPaymentConfig, payment, igPaymentSessionCreatorDelegate);
    }

    @Override
    public IGPaymentSessionCreatorMock createCopyWith(IGPaymentConfig igPaymentConfig, IGPayment payment, IGPaymentSessionCreatorDelegate igPaymentSessionCreatorDelegate) {
        // The copy is built with the new arguments but keeps this instance's preset session and
        // error.
        IGPaymentSessionCreatorMock copy = new IGPaymentSessionCreatorMock(igPaymentConfig, payment, igPaymentSessionCreatorDelegate);
        copy.setSessionCreationError(this.sessionCreationError);
        copy.setReturnSession(this.returnSession);
        return copy;
    }

    public IGPaymentSessionCreatorMock(IGPaymentConfig igPaymentConfig, IGPaymentSessionCreatorDelegate igPaymentSessionCreatorDelegate) {
        // Creates a creator with no payment, which the superclass receives as null.
        super(igPaymentConfig, null, igPaymentSessionCreatorDelegate);
    }
}
