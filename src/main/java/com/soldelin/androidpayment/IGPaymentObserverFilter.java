package com.soldelin.androidpayment;

public abstract class IGPaymentObserverFilter {

    /**
     * Returning false blocks delivery to this observer.
     */
    abstract public boolean isValid(Object info);
}
