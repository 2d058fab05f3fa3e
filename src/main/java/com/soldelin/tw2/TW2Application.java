package com.soldelin.tw2;

import android.app.Application;

/**
 * The program's start: creates the lifecycle, which loads the game's static data, and keeps it for
 * the activity.
 */
public class TW2Application extends Application {

	/** Set by tests before the lifecycle is loaded: no socket is opened, no fragment is shown. */
	private static boolean testMode = false;

	private TW2Lifecycle lifecycle;

	@Override
	public void onCreate() {
		super.onCreate();
		lifecycle = new TW2Lifecycle();
		lifecycle.doOnApplicationCreated(this);
	}

	public TW2Lifecycle getLifecycle() {
		return lifecycle;
	}

	public static boolean isInTestMode() {
		return testMode;
	}

	public static void setTestMode(boolean inTestMode) {
		testMode = inTestMode;
	}

	/** A develop build. */
	public static boolean isInDebugMode() {
		return TW2Version.isDevelopVersion();
	}

	/** A build for the players, neither develop, snapshot nor release candidate. */
	public static boolean isInProduction() {
		return TW2Version.isLiveVersion();
	}
}
