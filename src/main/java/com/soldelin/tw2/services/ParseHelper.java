/*
 * Truncates a double toward zero to an int; the Object overload always returns 0.
 */
package com.soldelin.tw2.services;

public class ParseHelper {

	public int toValidInteger(final double value) {
		return Double.valueOf(value).intValue();
	}

	public int toValidInteger(final Object undefined) {
		return 0;
	}

}
