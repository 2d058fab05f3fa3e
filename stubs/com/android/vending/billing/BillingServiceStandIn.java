// Stand-in for Google Play's in-app billing service (the Play Store app's side of
// IInAppBillingService). It knows a small product list, hands out buy intents, keeps the
// purchases that were paid and not yet consumed, and signs each purchase with its own RSA key.
// It answers unpaid: the store's purchase screen ends as cancelled by the user, unless a test
// itself calls setPaying(true).
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;
	private static final int RESULT_ITEM_ALREADY_OWNED = 7;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	/** The products: id, title, price in micros, currency. */
	private static final Object[][] PRODUCTS = {
			{"tw2_100_premium", "100 crowns", 990000L, "EUR"},
			{"tw2_550_premium", "550 crowns", 4990000L, "EUR"},
			{"tw2_1200_premium", "1200 crowns", 9990000L, "EUR"},
	};

	private final Context context;
	private final KeyPair keys;
	private final Map<String, Object[]> products = new LinkedHashMap<String, Object[]>();
	/** Paid and not consumed purchases by purchase token: {data, signature, product id}. */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private String[] pendingBuy;
	private boolean paying;
	private int orders;

	/** The store's answer to a purchase screen: the activity result that the app receives. */
	public static final class Answer {
		public final int resultCode;
		public final Intent data;

		Answer(int resultCode, Intent data) {
			this.resultCode = resultCode;
			this.data = data;
		}
	}

	public BillingServiceStandIn(Context context) throws GeneralSecurityException {
		this.context = context;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
		for (Object[] product : PRODUCTS) {
			products.put((String) product[0], product);
		}
	}

	/** The key that purchase signatures are checked with, base64 (X.509). */
	public String getPublicKey() {
		return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	/** Whether the user pays at the purchase screen. Only a test sets it. */
	public synchronized void setPaying(boolean paying) {
		this.paying = paying;
	}

	private static boolean supported(int apiVersion, String type) {
		return apiVersion >= 3 && "inapp".equals(type);
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return supported(apiVersion, type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		if (!supported(apiVersion, type)) {
			return response(RESULT_BILLING_UNAVAILABLE);
		}
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			Object[] product = products.get(sku);
			if (product == null) {
				continue;
			}
			long micros = (Long) product[2];
			try {
				details.add(new JSONObject().put("productId", sku).put("type", "inapp")
						.put("title", product[1]).put("description", product[1])
						.put("price", String.format("%.2f %s", micros / 1e6, product[3]))
						.put("price_amount_micros", micros).put("price_currency_code", product[3]).toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		Bundle bundle = response(RESULT_OK);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!supported(apiVersion, type)) {
			return response(RESULT_BILLING_UNAVAILABLE);
		}
		if (!products.containsKey(sku)) {
			return response(RESULT_ITEM_UNAVAILABLE);
		}
		for (String[] purchase : owned.values()) {
			if (purchase[2].equals(sku)) {
				return response(RESULT_ITEM_ALREADY_OWNED);
			}
		}
		pendingBuy = new String[]{packageName, sku, developerPayload};
		Bundle bundle = response(RESULT_OK);
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	/**
	 * Ends the purchase screen of the last buy intent: paid when setPaying(true) was called,
	 * otherwise cancelled by the user.
	 */
	public synchronized Answer answerPurchaseScreen() throws JSONException, GeneralSecurityException {
		if (pendingBuy == null) {
			throw new IllegalStateException("No purchase screen is open");
		}
		String[] buy = pendingBuy;
		pendingBuy = null;
		if (!paying) {
			return new Answer(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED));
		}
		String token = UUID.randomUUID().toString();
		String data = new JSONObject().put("orderId", "GPA.0000-" + (++orders)).put("packageName", buy[0])
				.put("productId", buy[1]).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", buy[2]).put("purchaseToken", token).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes());
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		owned.put(token, new String[]{data, signature, buy[1]});
		return new Answer(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
				.putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature));
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		if (!supported(apiVersion, type)) {
			return response(RESULT_BILLING_UNAVAILABLE);
		}
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : owned.values()) {
			items.add(purchase[2]);
			data.add(purchase[0]);
			signatures.add(purchase[1]);
		}
		Bundle bundle = response(RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
