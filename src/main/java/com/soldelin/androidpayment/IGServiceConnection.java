/*
 * Base for a connection to a store's service. Subclasses implement connect, destroy and
 * isConnected, and report through the delegate. The delegate is a plain field that is null until
 * setDelegate is called, so subclasses must allow for a missing delegate.
 */
package com.soldelin.androidpayment;

/**
 * A connection to the store's service, reporting to its delegate.
 */
public abstract class IGServiceConnection {

    public interface Delegate {
        void didConnect(IGServiceConnection serviceConnection);

        void didFailedToConnect(IGServiceConnection serviceConnection, String reason);

        void didLostServiceConnection(IGServiceConnection serviceConnection);
    }

    private Delegate delegate;

    public abstract void connect();

    public abstract void destroy();

    public abstract boolean isConnected();

    public Delegate getDelegate() {
        return delegate;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }
}
