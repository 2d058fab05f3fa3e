package com.soldelin.androidpayment.network;

import android.app.Activity;

import com.soldelin.androidpayment.IGConnectorDelegate;

/**
 * Connects the library to its store and reports to the delegate.
 */
public abstract class IGConnector {

    private final IGConnectorDelegate delegate;

    public IGConnector(IGConnectorDelegate delegate) {
        this.delegate = delegate;
    }

    public IGConnectorDelegate getDelegate() {
        return delegate;
    }

    public abstract void connect();

    public abstract IGConnector createCopyWith(Activity activity, IGConnectorDelegate connectorDelegate);

    public abstract void destroy();

    public abstract boolean isConnected();

    /**
     * Called when the device's network changes: connects again when it is not connected.
     */
    public void networkStatusChangedEvent() {
        if (!isConnected()) {
            connect();
        }
    }
}
