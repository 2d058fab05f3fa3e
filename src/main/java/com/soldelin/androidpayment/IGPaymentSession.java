/*
 * Holds one payment session's server-side data, namely token, state, ids, market, world, player,
 * amount and currency, plus the receipt and signature attached to restored purchases. Instances
 * are filled either through the setters or by the JSON constructor, which parses the server fields
 * and maps the status string onto IGPaymentSessionState.
 */
package com.soldelin.androidpayment;

import org.json.JSONException;
import org.json.JSONObject;

@Api
public class IGPaymentSession {

	/**
	 * Only this exact status string gives the Done state; any other value is treated as Open.
	 */
	private static final String STATE_DONE = "done";
	private static final String TAG = "IGPaymentSession";
	private static final String TOKEN = "token";
	private static final String STATUS = "status";
	private static final String SESSION_ID = "sessionId";
	private static final String TRACKING_ID = "trackingId";
	private static final String PRODUCT_ID = "productId";
	private static final String MARKET = "market";
	private static final String WORLD = "world";
	private static final String PLAYER = "player";
	private static final String AMOUNT = "amount";
	private static final String CURRENCY = "currency";
	
	private IGProductIdentifier productIdentifier;
	private int priceInCents;

	private String market;
	private String token;
	private IGPaymentSessionState state;
	private int sessionId;
	private String trackingId;
	private String world;
	private String player;
	private String currency;
	private String receiptAsJSON;
	private String receiptSignature;

	@Api
	public enum IGPaymentSessionState {

		@Api
		IGPaymentSessionStateOpen(0), @Api IGPaymentSessionStateDone(1);

		/**
		 * Numeric code per state: 0 for Open, 1 for Done.
		 */
		private int val;

		private IGPaymentSessionState(int value) {
			val = value;
		}

		public int getVal() {
			return val;
		}

	}
	
	@Api
	public IGPaymentSession() {
		
	}

	@Api
	public String getCurrency() {
		return currency;
	}

	@Api
	public String getMarket() {
		return market;
	}

	@Api
	public String getPlayer() {
		return player;
	}

	@Api
	public int getPriceInCents() {
		return priceInCents;
	}

	@Api
	public IGProductIdentifier getProductIdentifier() {
		return productIdentifier;
	}
	
	@Api
	public String getReceiptAsJSON() {
		return receiptAsJSON;
	}

	@Api
	public String getReceiptSignature() {
		return receiptSignature;
	}

	@Api
	public int getSessionId() {
		return sessionId;
	}

	@Api
	public IGPaymentSessionState getState() {
		return state;
	}

	@Api
	public String getToken() {
		return token;
	}

	@Api
	public String getTrackingId() {
		return trackingId;
	}

	@Api
	public String getWorld() {
		return world;
	}

	@Api
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Api
	public void setMarket(String market) {
		this.market = market;
	}

	@Api
	public void setPlayer(String player) {
		this.player = player;
	}

	@Api
	public void setPriceInCents(int priceInCents) {
		this.priceInCents = priceInCents;
	}

	@Api
	public void setProductIdentifier(IGProductIdentifier productIdentifier) {
		this.productIdentifier = productIdentifier;
	}

	/**
	 * The queue calls this when a restorable payment's session is retrieved, before the purchase
	 * transaction is built.
	 */
	public void setReceiptAndSignature(String receiptAsJSON, String receiptSignature) {
		this.receiptAsJSON = receiptAsJSON;
		this.receiptSignature = receiptSignature;
	}

	@Api
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	@Api
	public void setState(IGPaymentSessionState state) {
		this.state = state;
	}

	@Api
	public void setToken(String token) {
		this.token = token;
	}

	@Api
	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

	@Api
	public void setWorld(String world) {
		this.world = world;
	}

	public IGPaymentSession(JSONObject jsonSessionData) {
		// A missing required key or a wrong type throws JSONException, which is only logged;
		// fields after the failing key keep their defaults of null or 0.
		try {
			token = jsonSessionData.getString(TOKEN);
			String sessionState = jsonSessionData.getString(STATUS);
			if (sessionState.equals(STATE_DONE)) {
				state = IGPaymentSessionState.IGPaymentSessionStateDone;
			} else {
				state = IGPaymentSessionState.IGPaymentSessionStateOpen;
			}
			sessionId = jsonSessionData.getInt(SESSION_ID);
			// trackingId and productId are optional; without them those fields stay null.
			if(jsonSessionData.has(TRACKING_ID)) {
				trackingId = jsonSessionData.getString(TRACKING_ID);
			} else {
				IGPaymentLog.d("[Session]", String.format("No tracking id specified for session with ID: %d", sessionId));
			}

			if (jsonSessionData.has(PRODUCT_ID)) {
				String productIdentifierString = jsonSessionData.getString(PRODUCT_ID);
				if (productIdentifierString != null) {
					productIdentifier = new IGProductIdentifier(productIdentifierString);
				}
			}
			// market, world, player, amount and currency are required; for example, a missing
			// world leaves world, player, priceInCents and currency unset.
			market = jsonSessionData.getString(MARKET);
			world = jsonSessionData.getString(WORLD);
			player = jsonSessionData.getString(PLAYER);
			priceInCents = jsonSessionData.getInt(AMOUNT);
			currency = jsonSessionData.getString(CURRENCY);
		} catch (JSONException e) {
			IGPaymentLog.e(TAG, "construction failed", e);
		}
	}

}
