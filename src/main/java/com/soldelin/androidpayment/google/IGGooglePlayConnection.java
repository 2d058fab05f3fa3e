/*
 * Android ServiceConnection for the in-app billing service. When the system binds, it wraps the
 * binder as IInAppBillingService, checks in-app billing support and reports success or failure to
 * the delegate. When the service goes away, it reports the loss and drops the service reference.
 * isConnected() and getInAppBillingService() expose the resulting state.
 */
package com.soldelin.androidpayment.google;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.soldelin.androidpayment.IGPaymentActorBuilderDelegate;

/**
 * Connection class to the google play api.
 */
public class IGGooglePlayConnection implements ServiceConnection {
	private Activity activity;


	private IGPaymentActorBuilderDelegate delegate;
	private IInAppBillingService inAppBillingService;
	private boolean connected = false;

	/**
	 * Base constructor with receiving activity
	 * @param activity an activity reference
	 * @param delegate notified about connection changes
	 */
	public IGGooglePlayConnection(final Activity activity, IGPaymentActorBuilderDelegate delegate) {
		super();
		this.activity = activity;
		this.delegate = delegate;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * @return the inAppBillingService
	 */
	public IInAppBillingService getInAppBillingService() {
		return inAppBillingService;
	}


	public boolean isConnected() {
		return connected;
	}

	@Override
	public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
		inAppBillingService = IInAppBillingService.Stub.asInterface(binder);
		try {
			// API version 3, result 0 means billing is supported
			if (inAppBillingService.isBillingSupported(3, activity.getPackageName(), "inapp") == 0) {
				delegate.paymentActorBuilderDidConnect();
				// connected is set only after the delegate has been notified, so a call to
				// isConnected() inside paymentActorBuilderDidConnect still returns false.
				connected = true;
			} else {
				// Any nonzero response code is reported as the plain message "Failed", without the
				// code. In that case inAppBillingService stays set while connected stays false.
				delegate.paymentActorBuilderFailedToConnect("Failed");
			}
		} catch (final RemoteException e) {
			delegate.paymentActorBuilderFailedToConnect(e.toString());
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName componentName) {
		delegate.paymentActorBuilderDidLostConnectivity();
		inAppBillingService = null;
		connected = false;
	}
}
