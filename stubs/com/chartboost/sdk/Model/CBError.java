// Stand-in for Chartboost's error types.
package com.chartboost.sdk.Model;

public final class CBError {

	public enum CBImpressionError {
		NO_AD_FOUND
	}

	private CBError() {
	}
}
