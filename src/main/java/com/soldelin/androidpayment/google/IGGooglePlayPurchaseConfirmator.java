/*
 * Consumes a Google Play purchase. confirm() extracts the purchase token from the receipt set
 * through setReceipt and calls consumePurchase on the billing service of the context's connection.
 * Only an instance built with a context, as createCopyWith builds it, can confirm.
 */
package com.soldelin.androidpayment.google;

import android.os.RemoteException;

import com.soldelin.androidpayment.IGPaymentLog;
import com.soldelin.androidpayment.IGPurchaseConfirmator;

import org.json.JSONObject;

public class IGGooglePlayPurchaseConfirmator implements IGPurchaseConfirmator<IGGooglePlayContext> {

	private static final String TAG = "IGGooglePlayPurchaseConfirmator";

	private IGGooglePlayContext context;

	private String receiptAsJSON;


	public IGGooglePlayPurchaseConfirmator() {
		super();
	}


	public IGGooglePlayPurchaseConfirmator(final IGGooglePlayContext context) {
		super();
		this.context = context;
	}

	private String extractTokenFromReceipt() {
		try {
			final JSONObject json = new JSONObject(getReceiptAsJSON());
			// The "token" key takes precedence over "purchaseToken". If neither key is present the
			// result is an empty string, and any exception, such as a receipt that isn't JSON,
			// yields null.
			return json.optString("token", json.optString("purchaseToken"));
		} catch (final Exception ex) {
			IGPaymentLog.e(TAG, "extractTokenFromReceipt()", ex);
		}
		return null;
	}

	@Override
	public void confirm() {

		try {
			// Without a live connection nothing is consumed; both log lines use the description of
			// response code 2.
			if (!context.getServiceConnection().isConnected()) {
				IGPaymentLog.i(IGGooglePlayServiceConnection.class.getSimpleName(), "Can not request products due to: " + IGGooglePlayHelper.getResponseDesc(2));
				IGPaymentLog.i(TAG, "Can not consume due to: " + IGGooglePlayHelper.getResponseDesc(2));
				return;
			}

			final int result = ((IGGooglePlayServiceConnection) context.getServiceConnection()).getInAppBillingService().consumePurchase(3, context.getActivity().getPackageName(), extractTokenFromReceipt());
			// The response code is only logged; a nonzero result does not change the control flow.
			IGPaymentLog.i(TAG, "consume response: " + result);
		} catch (final RemoteException ex) {
			IGPaymentLog.e(TAG, "consume", ex);
		}
	}

	@Override
	public IGGooglePlayPurchaseConfirmator createCopyWith(final IGGooglePlayContext context) {
		return new IGGooglePlayPurchaseConfirmator(context);
	}


	public String getReceiptAsJSON() {
		return receiptAsJSON;
	}

	@Override
	public void setReceipt(final String receiptAsJSON) {
		this.receiptAsJSON = receiptAsJSON;
	}


}
