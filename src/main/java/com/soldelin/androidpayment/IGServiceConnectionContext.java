package com.soldelin.androidpayment;

/**
 * A context that also carries the store's service connection once it is connected.
 */
public interface IGServiceConnectionContext extends IGContext {
    IGServiceConnection getServiceConnection();

    void setServiceConnection(IGServiceConnection serviceConnection);
}
