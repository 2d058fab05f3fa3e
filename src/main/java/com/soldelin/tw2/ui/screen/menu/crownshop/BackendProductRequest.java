package com.soldelin.tw2.ui.screen.menu.crownshop;

import android.net.Uri;

import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.login.MarketUtil;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.AsyncHttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests some basic products information from the backend
 * - The product_id will be returned from the Backend and can be used then to filter the
 * payment service product list request
 * - only the product ids that are present on the TW2 Backend will be presented in the app,
 * ids on the android market which are NOT present on the TW2 Backend will be ignored.
 * - The TW2 Backend will also provide product graphics and badge texts.
 * 
 */

public class BackendProductRequest {

	/**
	 * Requests are asynchronous: requestProducts returns before the listener is called, and the
	 * listener must be set first because the callbacks call it without a null check.
	 */
	private static final String TAG = "TW2BackendProductRequest";
	private static final String URL_PREMIUM_OFFERS_SUFFIX = "/data/premium_offers.php";
	private ProductRequestListener listener;

	private static final String TAG_PRODUCTS = "products";
	private static final String TAG_FIRST_TIME_OFFER = "firstTimeOffer";
	private static final String PRODUCT_ID = "productKey";
	private static final String BADGE_TEXT = "badgeText";
	private static final String IMAGE_URL = "imageURL";



	private String firstTimeOffer;

	public void setProductRequestListener(ProductRequestListener listener) {
		this.listener = listener;
	}

	public void requestProducts() {

		TW2Log.d(TAG, "requestProducts");
		String url;
			// The base URL depends on the stored market identifier; the fixed suffix is appended
			// to it.
			url = MarketUtil.getMarketURL(PreferencesLogin.getMarketIdentifier());
			url = url.concat(URL_PREMIUM_OFFERS_SUFFIX);
		TW2Log.d(TAG, "Request In-App Products from Url: " + url);

		Uri uri = Uri.parse(url);

		AsyncHttpRequest request = new AsyncHttpRequest(uri, "GET");

		AsyncHttpClient.getDefaultInstance().executeJSONObject(request, new AsyncHttpClient.JSONObjectCallback() {

			@Override
			public void onCompleted(Exception e, AsyncHttpResponse source, JSONObject result) {

				// A null result is treated as failure, and the message is built from the exception
				// passed with it.
				if (result == null) {
					listener.onProductRequestFailed("Product Request FAILED - In-App Products from Url NOT AVAILABLE e:"
									+ e.getLocalizedMessage());
				}
				else {
					TW2Log.d(TAG, "Result: " + result.toString());

					// Keyed by productKey, so a later entry with the same key replaces an earlier
					// one. An entry without productKey is stored under the null key.
					Map<String, ModelProduct> productMap = new HashMap<String, ModelProduct>();
					try {
						JSONArray products = result.getJSONArray(TAG_PRODUCTS);
						for (int i = 0; i < products.length(); i++) {
							JSONObject c = (JSONObject) products.get(i);
							// Each field is optional; a missing one stays null instead of
							// throwing.
							String imageURL = null;
							String badgeText = null;
							String productId = null;
							if(c.has(IMAGE_URL)){
								imageURL = c.getString(IMAGE_URL);
							}
							if(c.has(BADGE_TEXT)) {
								badgeText = c.getString(BADGE_TEXT);
							}
							if(c.has(PRODUCT_ID)) {
								productId = c.getString(PRODUCT_ID);
							}
							ModelProduct product = new ModelProduct(productId, imageURL, badgeText);
							TW2Log.d(TAG, "productId: " + product.getProductId());

							productMap.put(productId, product);
						}
						// firstTimeOffer is required: if it is missing, the whole request reports
						// failure even though the products were parsed. It is stored before the
						// success callback, so getFirstTimeOffer is already valid inside
						// onProductRequestSuccess.
						JSONObject firstTimeOfferObject = result.getJSONObject(TAG_FIRST_TIME_OFFER);
						firstTimeOffer = firstTimeOfferObject.getString(PRODUCT_ID);

						listener.onProductRequestSuccess(productMap);

					} catch (JSONException e1) {
						TW2Log.e(TAG, e1.getLocalizedMessage(), e1);
						listener.onProductRequestFailed(e1.toString());
					}
				}
			}
		});

	}

	/**
	 * Null until a response has been parsed successfully.
	 */
	public String getFirstTimeOffer() {
		return firstTimeOffer;
	}

	public interface ProductRequestListener {
		public void onProductRequestSuccess(Map<String, ModelProduct> productMap);

		public void onProductRequestFailed(String error);
	}
}
