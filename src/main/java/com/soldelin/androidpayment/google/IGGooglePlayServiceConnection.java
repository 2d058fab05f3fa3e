/*
 * Binds an activity to the Google Play billing service and reports the result through the
 * IGServiceConnection delegate. connect reports success at once when already connected. Otherwise
 * it releases any earlier binding and binds again if a matching service resolves.
 * onServiceConnected checks in-app billing support and only then marks the connection as
 * connected. destroy and onServiceDisconnected both clear the service reference, so
 * getInAppBillingService returns null whenever the connection is not live.
 */
package com.soldelin.androidpayment.google;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.soldelin.androidpayment.IGPaymentLog;
import com.soldelin.androidpayment.IGServiceConnection;

import java.util.List;

public class IGGooglePlayServiceConnection extends IGServiceConnection implements ServiceConnection {

    private IInAppBillingService inAppBillingService;
    private Activity activity;
    /**
     * serviceBound records that bindService was called, so destroy unbinds only then. connected
     * becomes true only after the support check returns 0.
     */
    private boolean serviceBound = false;
    private boolean connected = false;

    public IGGooglePlayServiceConnection() {
    }

    @Override
    public void connect() {
        if (!isConnected()) {
            // Releases a binding left from an earlier failed attempt before binding again.
            destroy();
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // If no service resolves the intent, the delegate gets "Failed" and nothing is bound.
            List<ResolveInfo> intentServices = getActivity().getPackageManager().queryIntentServices(serviceIntent, 0);
            if (intentServices != null && !intentServices.isEmpty()) {
                IGPaymentLog.i(IGGooglePlayServiceConnection.class.getSimpleName(), "BIND Service");
                getActivity().bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
                // Marked as bound right away, though the connection result arrives later in
                // onServiceConnected.
                serviceBound = true;
            } else {
                getDelegate().didFailedToConnect(this, "Failed");
            }
        } else {
            getDelegate().didConnect(this);
        }
    }

    /**
     * Builds a fresh connection for another activity; no binding state is copied.
     */
    public IGGooglePlayServiceConnection createCopyWithActivity(Activity activity) {
        return new IGGooglePlayServiceConnection(activity);
    }

    @Override
    public void destroy() {
        if (serviceBound) {
            getActivity().unbindService(this);
            serviceBound = false;
        }
        connected = false;
        inAppBillingService = null;
    }

    public Activity getActivity() {
        return activity;
    }

    public IInAppBillingService getInAppBillingService() {
        return inAppBillingService;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        inAppBillingService = IInAppBillingService.Stub.asInterface(service);
        try {
            // Only result 0 counts as supported. Otherwise the binding stays, but connected
            // remains false.
            if (inAppBillingService.isBillingSupported(3, activity.getPackageName(), "inapp") == 0) {
                getDelegate().didConnect(this);
                connected = true;
            } else {
                getDelegate().didFailedToConnect(this, "Failed");
            }
        } catch (RemoteException e) {
            getDelegate().didFailedToConnect(this, e.toString());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // serviceBound is left true here, so a later destroy still unbinds.
        inAppBillingService = null;
        connected = false;
        getDelegate().didLostServiceConnection(this);
    }

    public IGGooglePlayServiceConnection(Activity activity) {
        this.activity = activity;
    }

}
