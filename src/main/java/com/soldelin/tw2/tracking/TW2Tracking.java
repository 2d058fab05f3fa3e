/*
 * Sends AdX conversion events through static state, gated on a production build and available
 * Google Play services. startTracking must be called first, because it stores the application
 * context used by every event, by the preferences and by the availability check. Login and
 * registration work as one-shot flags: a prepare call sets the flag, and the matching send call
 * clears it after sending. Tutorial and first-payment events are recorded in the "twx.tracking"
 * SharedPreferences, so each is sent at most once while that data persists. The play-now event
 * name depends on the flag set by setIsGoogleGuest.
 */
package com.soldelin.tw2.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.AdX.tag.AdXConnect;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.TW2Application;

public final class TW2Tracking {
	private static final String KEY_ADX_ENABLED = "tracking.adx.enabled";

	public static final String GAME_ID = "tribalwars2";

	/**
	 * Example: market identifier "abc" and player 42 produce "tribalwars2_abc_42".
	 */
	private static final String TEMPLATE_ADX_USER_ID = GAME_ID + "_%s_%s";

	private static final String KEY_REGISTER = "register";
	private static final String KEY_GUEST = "guest";
	private static final String KEY_REGISTER_GOOGLE = "google_register";
	private static final String KEY_LOGIN = "login";
	private static final String KEY_TUTORIAL = "tutorial";
	private static final String KEY_RETENTION = "retention";
	private static final String KEY_FIRST_PAYMENT = "first_payment";

	private static Context context;
	private static boolean isLoginPrepared;
	private static boolean registrationPrepared;
	private static boolean withGoogle;

	private TW2Tracking() {
	}

	public static boolean isTrackingAndAdsEnabled() {
		return TW2Application.isInProduction()
				&& GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	public static void sendEventPlayNow(int playerId) {
		if (isTrackingAndAdsEnabled()) {
			// Google guests report the Google registration key, and other players report the guest
			// key.
			AdXConnect.getAdXConnectEventInstance(context, withGoogle ? KEY_REGISTER_GOOGLE : KEY_GUEST, "", "", getTrackingId(playerId));
		}
	}

	public static void sendEventLogin() {
		if (isTrackingAndAdsEnabled() && isLoginPrepared) {
			AdXConnect.getAdXConnectEventInstance(context, KEY_LOGIN, "", "", "");
			// Clearing the flag makes one prepareLoginEvent produce at most one login event.
			isLoginPrepared = false;
		}
	}

	public static void prepareLoginEvent() {
		isLoginPrepared = true;
	}

	public static void sendEventTutorial() {
		if (shouldSendTutorialEvent()) {
			AdXConnect.getAdXConnectEventInstance(context, KEY_TUTORIAL, "", "", "");
			// The stored value is never read; the mere presence of the key suppresses later sends.
			// commit writes synchronously.
			getTrackingPreferences().edit().putBoolean(KEY_TUTORIAL, true).commit();
		}
	}

	private static boolean shouldSendTutorialEvent() {
		return isTrackingAndAdsEnabled() && !getTrackingPreferences().contains(KEY_TUTORIAL);
	}

	public static void sendEventRetention() {
		if (isTrackingAndAdsEnabled()) {
			AdXConnect.getAdXConnectEventInstance(context, KEY_RETENTION, "", "", "");
		}
	}

	public static void sendEventPayment() {
		if (shouldSendPaymentEvent()) {
			// The enablement and first-time checks happen here, because sendEventFirstPayment
			// sends without checking anything.
			sendEventFirstPayment();
			getTrackingPreferences().edit().putBoolean(KEY_FIRST_PAYMENT, true).commit();
		}
	}

	public static void sendEventFirstPayment(){

		AdXConnect.getAdXConnectEventInstance(context, KEY_FIRST_PAYMENT, "", "", "");

	}

	private static boolean shouldSendPaymentEvent() {
		return isTrackingAndAdsEnabled() && !getTrackingPreferences().contains(KEY_FIRST_PAYMENT);
	}

	public static void startTracking(Context ctx) {
		// Storing the application context means the static field does not reference a short-lived
		// activity.
		context = ctx.getApplicationContext();
		if (isTrackingAndAdsEnabled()) {
			// log level: 2 in debug mode, 0 otherwise
			AdXConnect.getAdXConnectInstance(context, false, TW2Application.isInDebugMode() ? 2 : 0);
		}
	}

	public static void sendEventRegister(int playerId) {
		// The flag is cleared only after a send, so a prepared registration stays pending while
		// tracking is disabled.
		if (isTrackingAndAdsEnabled() && registrationPrepared) {
			AdXConnect.getAdXConnectEventInstance(context, KEY_REGISTER, "", "", getTrackingId(playerId));
			registrationPrepared = false;
		}
	}

	private static String getTrackingId(int playerId) {
		// The market identifier comes from PreferencesLogin and is combined with the player id in
		// the user-id template.
		return String.format(TEMPLATE_ADX_USER_ID, PreferencesLogin.getMarketIdentifier(), playerId);
	}

	private static SharedPreferences getTrackingPreferences() {
		return context.getSharedPreferences("twx.tracking", Context.MODE_PRIVATE);
	}

	public static void prepareRegistrationEvent() {
		registrationPrepared = true;
	}

	public static void setIsGoogleGuest(boolean isGoogle) {
		withGoogle = isGoogle;
	}
}
