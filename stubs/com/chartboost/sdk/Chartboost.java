// Stand-in for the Chartboost ad SDK: there are never ads, so every interstitial that the
// delegate lets be requested fails with NO_AD_FOUND.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

public final class Chartboost {

	private static ChartboostDelegate delegate;

	private Chartboost() {
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void setAutoCacheAds(boolean autoCacheAds) {
	}

	public static void setShouldRequestInterstitialsInFirstSession(boolean shouldRequest) {
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	/**
	 * No ad is ever shown, so the back press is never taken.
	 */
	public static boolean onBackPressed() {
		return false;
	}

	public static void showInterstitial(String location) {
		if (delegate != null && delegate.shouldRequestInterstitial(location)) {
			delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
		}
	}
}
