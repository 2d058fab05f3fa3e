/*
 * Forwards Android activity lifecycle callbacks to the Chartboost and Flurry SDKs and shows
 * Chartboost interstitials in response to bus events. Every SDK call is guarded by
 * TW2Tracking.isTrackingAndAdsEnabled(), which is re-evaluated at each call and reads the context
 * stored by TW2Tracking.startTracking. onCreate configures Chartboost before handing it the
 * activity. A Flurry session runs from onStart to onStop.
 */
package com.soldelin.tw2.tracking;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.flurry.android.FlurryAgent;
import com.soldelin.tw2.ILifeCyclable;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.TW2Application;
import com.soldelin.tw2.events.state.EventVillageChangeVisibility;
import com.soldelin.tw2.network.messages.MessageUpdateTrackingSnippetEvent;
import com.squareup.otto.Subscribe;

@Otto.UIThread
public class ControllerTracking implements ILifeCyclable {
	private static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
	private static final String CHARTBOOST_APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
	private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

	@Override
	public void onDestroy(Activity activity) {
		if (TW2Tracking.isTrackingAndAdsEnabled()) {
			Chartboost.onDestroy(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		if (TW2Tracking.isTrackingAndAdsEnabled()) {
			Chartboost.onStop(activity);
			FlurryAgent.onEndSession(activity);
		}
	}

	@Override
	public void onStart(Activity activity) {
		if (TW2Tracking.isTrackingAndAdsEnabled()) {
			Chartboost.onStart(activity);
			FlurryAgent.onStartSession(activity, FLURRY_API_KEY);
		}
	}

	@Override
	public void onResume(Activity tw2Activity) {
		if (TW2Tracking.isTrackingAndAdsEnabled()) {
			Chartboost.onResume(tw2Activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (TW2Tracking.isTrackingAndAdsEnabled()) {
			Chartboost.onPause(activity);
		}
	}

	@Override
	public void onCreate(Activity activity) {
		if (TW2Tracking.isTrackingAndAdsEnabled()) {
			// Chartboost
			Chartboost.startWithAppId(activity, CHARTBOOST_APP_ID, CHARTBOOST_APP_SIGNATURE);
			// Ads are cached automatically, and no interstitials are requested during the first
			// session.
			Chartboost.setAutoCacheAds(true);

			Chartboost.setShouldRequestInterstitialsInFirstSession(false);
			// Interstitials may be requested and displayed only in production builds. The cache
			// and load-failure callbacks intentionally do nothing.
			Chartboost.setDelegate(new ChartboostDelegate() {
				@Override
				public boolean shouldRequestInterstitial(String location) {
					return TW2Application.isInProduction();
				}

				@Override
				public boolean shouldDisplayInterstitial(String location) {
					return TW2Application.isInProduction();
				}

				@Override
				public void didCacheInterstitial(String location) {

				}

				@Override
				public void didFailToLoadInterstitial(String location, CBError.CBImpressionError cbImpressionError) {

				}
			});

			Chartboost.onCreate(activity);
		}
	}

	/**
	 * Returns Chartboost's answer on whether it consumed the back press, for example by closing an
	 * interstitial; true means the caller should not handle it. Returns false when tracking is
	 * off.
	 */
	public boolean onBackPressed() {
		if (TW2Tracking.isTrackingAndAdsEnabled()) {
			return Chartboost.onBackPressed();
		} else {
			return false;
		}
	}

	@Subscribe
	public void apply(EventVillageChangeVisibility event) {
		// Shows an interstitial only when a village becomes visible, not when it is hidden.
		if (TW2Tracking.isTrackingAndAdsEnabled() && event.isVillageVisible()) {
			Chartboost.showInterstitial("village_visible");
		}
	}

	/**
	 * Every tracking-snippet update message sends a retention event; TW2Tracking itself checks
	 * whether tracking is enabled.
	 */
	@Subscribe
	public void apply(MessageUpdateTrackingSnippetEvent msg) {
		TW2Tracking.sendEventRetention();
	}

	@Subscribe
	public void apply(EventShowInterstitial event) {
		if (TW2Tracking.isTrackingAndAdsEnabled()) {
			Chartboost.showInterstitial(event.location);
		}
	}

	/**
	 * Post this on the bus to show an interstitial at the given Chartboost location name; the
	 * enclosing class reads the private field directly.
	 */
	public static class EventShowInterstitial {
		private final String location;

		public EventShowInterstitial(String location) {
			this.location = location;
		}
	}
}
