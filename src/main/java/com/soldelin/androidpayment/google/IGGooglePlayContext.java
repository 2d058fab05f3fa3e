package com.soldelin.androidpayment.google;

import android.app.Activity;

import com.soldelin.androidpayment.IGServiceConnection;
import com.soldelin.androidpayment.IGServiceConnectionContext;

/**
 * What the Google Play actors share: the activity that starts purchases, and the billing service
 * connection once the connector has connected.
 */
public class IGGooglePlayContext implements IGServiceConnectionContext {

    private final Activity activity;
    private IGServiceConnection serviceConnection;

    public IGGooglePlayContext(Activity activity, IGServiceConnection serviceConnection) {
        this.activity = activity;
        this.serviceConnection = serviceConnection;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public IGServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    @Override
    public void setServiceConnection(IGServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
    }

    /**
     * Google Play has no mock games: purchases always go to the store.
     */
    @Override
    public void setMockGame(String mockGame) {
    }

    /**
     * Google Play has a single mode.
     */
    @Override
    public void setMode(int mode) {
    }
}
