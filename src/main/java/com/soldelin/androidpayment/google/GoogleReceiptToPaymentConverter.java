/*
 * Parses a Google Play purchase receipt JSON into an IGRestorablePayment. It reads the order and
 * product ids from the receipt, and the session id and token from the developer payload, which is
 * itself a JSON object stored as a string. Any parse failure is logged and rethrown as
 * ReceiptParseException.
 */
package com.soldelin.androidpayment.google;

import com.soldelin.androidpayment.IGPaymentLog;
import com.soldelin.androidpayment.IGRestorablePayment;
import com.soldelin.androidpayment.exception.ReceiptParseException;
import com.soldelin.androidpayment.generic.AReceiptToPaymentConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleReceiptToPaymentConverter extends AReceiptToPaymentConverter {

	private static final String TAG = "GoogleReceiptToPaymentConverter";

	private static final String TAG_DEVELOPER_PAYLOAD = "developerPayload";

	private static final String TAG_ORDER_ID = "orderId";

	private static final String TAG_PRODUCT_ID = "productId";

	private static final String TAG_SESSION_ID = "sessionId";
	private static final String TAG_TOKEN = "token";

	@Override
	public IGRestorablePayment convert(final String receipt,
									   final String signature) throws ReceiptParseException {

		try {
			final JSONObject json = new JSONObject(receipt);
			// Only the order id is optional: a receipt without orderId yields a payment whose
			// order id is "test". A missing productId, developerPayload, sessionId or token aborts
			// the whole conversion.
			String orderId = "test";
			try {
				orderId = json.getString(TAG_ORDER_ID);
			} catch (JSONException je) {
				// Missing order id: keep the default
			}
			final String productId = json.getString(TAG_PRODUCT_ID);
			final String developerPayload = json.getString(TAG_DEVELOPER_PAYLOAD);

			final JSONObject developerPayloadJSON = new JSONObject(developerPayload);
			final String sessionId = developerPayloadJSON.getString(TAG_SESSION_ID);
			final String token = developerPayloadJSON.getString(TAG_TOKEN);

			return new IGRestorablePayment(receipt, signature, orderId, productId, sessionId, token);

		} catch (final JSONException ex) {
			IGPaymentLog.e(TAG, "construction failed", ex);
			throw new ReceiptParseException(ex);
		}
	}

}
