/*
 * Fetches product details from Google Play and converts them into IGRemoteProduct objects.
 * requestValidProductIds starts an IGIabProductRequestTask with the context's activity and service
 * connection, and registers itself as the task's delegate. The task's callbacks either forward an
 * error or pass the product JSON strings to extractValidProducts. That method parses the strings
 * and reports either the products or a parse error to this request's own delegate. Only an
 * instance built with a context, as createCopyWith builds it, can start a request.
 */
package com.soldelin.androidpayment.google;

import com.soldelin.androidpayment.IGPaymentLog;
import com.soldelin.androidpayment.IGProductRequest;
import com.soldelin.androidpayment.IGRemoteProduct;
import com.soldelin.androidpayment.google.iabadapter.IGIabProductRequestTask;
import com.soldelin.androidpayment.google.iabadapter.IGIabProductRequestTaskDelegate;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGooglePlayProductRequest extends IGProductRequest<IGGooglePlayContext> implements IGIabProductRequestTaskDelegate {

	private static final String TAG = "IGGooglePlayProductRequest";

	private static final String TAG_CURRENCY_CODE = "price_currency_code";

	private static final String TAG_EXPECTED_PRICE = "price_amount_micros";

	private static final String TAG_PRICE = "price";

	private static final String TAG_PRODUCT_DESCRIPTION = "description";

	private static final String TAG_PRODUCT_ID = "productId";

	private static final String TAG_PRODUCT_NAME = "title";

	/**
	 * Null when the default constructor is used; requestValidProductIds needs it to be set.
	 */
	private IGGooglePlayContext googlePlayContext;

	/**
	 * Default constructor
	 */
	public IGGooglePlayProductRequest() {
		super();
	}


	public IGGooglePlayProductRequest(final IGGooglePlayContext googlePlayContext) {
		super();
		this.googlePlayContext = googlePlayContext;
	}


	public IGRemoteProduct[] extractValidProducts(final List<String> jsonProducts) {
		IGRemoteProduct[] products = null;
		try {
			// The array has one slot per JSON string and is filled in order. An empty list yields
			// an empty array, which is still reported as success.
			products = new IGRemoteProduct[jsonProducts.size()];

			for (int i = 0; i < jsonProducts.size(); i++) {
				final String json = jsonProducts.get(i);
				IGPaymentLog.i(TAG, "extractValidProducts, product: " + json);
				final JSONObject productJson = new JSONObject(json);
				// optString turns a missing field into an empty string. The micro price uses
				// getString instead, so a product without price_amount_micros raises JSONException
				// and fails the whole batch.
				final String productCode = productJson.optString(TAG_PRODUCT_ID);
				final String productDescription = productJson.optString(TAG_PRODUCT_DESCRIPTION);
				final String productName = productJson.optString(TAG_PRODUCT_NAME);
				final String currencyCode = productJson.optString(TAG_CURRENCY_CODE);
				// Micros are millionths of the currency unit, so "990000" becomes 990000, which is
				// 0.99. A value that isn't an integer throws NumberFormatException, which is not
				// caught here.
				final BigInteger expectedPriceInMicros = new BigInteger(productJson.getString(TAG_EXPECTED_PRICE));
				final String formattedPrice = productJson.optString(TAG_PRICE);

				products[i] = new IGRemoteProduct(formattedPrice, productCode, productName, expectedPriceInMicros, productDescription, currencyCode);
			}
			getDelegate().productRequestDidRetrieveValidProducts(products);
		} catch (final JSONException e) {
			// After a failure, the returned array keeps the products parsed before the bad entry
			// and holds null in the remaining slots.
			getDelegate().productRequestDidFailWithError(e.getLocalizedMessage());
		}
		return products;
	}

	@Override
	public IGGooglePlayProductRequest createCopyWith(final IGGooglePlayContext context) {
		return new IGGooglePlayProductRequest(context);
	}

	@Override
	public void productRequestTaskDelegateDidFailWithError(final String errorMessage) {
		IGPaymentLog.i(TAG, "productRequestTaskDelegateDidFailWithError:" + errorMessage);
		getDelegate().productRequestDidFailWithError(errorMessage);
	}

	@Override
	public void productRequestTaskDelegateDidRetrieveValidProducts(final List<String> jsonProducts) {
		IGPaymentLog.i(TAG, "productRequestTaskDelegateDidRetrieveValidProducts size=" + jsonProducts.size());
		// extractValidProducts reports success or failure to the delegate itself.
		extractValidProducts(jsonProducts);
	}

	@Override
	public void requestValidProductIds(final String[] productIds) {
		IGPaymentLog.i(TAG, "requestValidProductIds()");

		final List<String> list = new ArrayList<String>();
		for (final String productId : productIds) {
			list.add(productId);
		}
		// The task receives a read-only copy of the ids, so later changes to the caller's array
		// don't reach it.
		final IGIabProductRequestTask task = new IGIabProductRequestTask(googlePlayContext.getActivity(), (IGGooglePlayServiceConnection) googlePlayContext.getServiceConnection(), Collections.unmodifiableList(list));
		task.setProductRequestTaskDelegate(this);
		task.execute(null, null, null);
	}
}
