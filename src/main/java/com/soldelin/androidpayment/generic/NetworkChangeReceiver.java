/*
 * Broadcast receiver that forwards every broadcast it receives to the current module's connector
 * as a network status change event.
 */
package com.soldelin.androidpayment.generic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldelin.androidpayment.IGPaymentActorBuilder;
import com.soldelin.androidpayment.IGPaymentModule;
import com.soldelin.androidpayment.network.IGConnector;

/**
 * Listen on connectivity changes.
 *
 *
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {

		// Any link in the module, builder and connector chain may be missing; the event is then
		// dropped without error.
		final IGPaymentModule module = IGPaymentModule.getModule();
		if (module != null) {
			final IGPaymentActorBuilder actorBuilder = module.getActorBuilder();
			if (actorBuilder != null) {
				final IGConnector connector = actorBuilder.getConnector();
				if (connector != null) {
					connector.networkStatusChangedEvent();
				}
			}
		}

	}
}
