// Stand-in for the AdX install and event tracker: events are sent nowhere.
package com.AdX.tag;

import android.content.Context;

public final class AdXConnect {

	private AdXConnect() {
	}

	public static void getAdXConnectInstance(Context context, boolean update, int logLevel) {
	}

	public static void getAdXConnectEventInstance(Context context, String event, String data, String currency, String customData) {
	}
}
