/*
 * Click listener that posts a show-notification event on the shared bus, with a localized message
 * that names the given feature as not implemented.
 */
package com.soldelin.tw2.ui;

import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.EventShowNotification;

public class UnimplementedFeatureClickListener implements View.OnClickListener {

	private String feature;

	public UnimplementedFeatureClickListener(String feature) {
		this.feature = feature;
	}

	@Override
	public void onClick(View v) {
		Otto.getBus().post(new EventShowNotification(TW2Utilities.getString(R.string.mobile_missing_feature__feature_not_implemented, new Object[]{feature})));
	}
}
