package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Premium/getInventory
 *
 * The premium items that the selected character holds.
 */
public class RequestSnapshotPremiumGetInventory extends Request {

	public static final String TYPE = "Premium/getInventory";

	public RequestSnapshotPremiumGetInventory() {
		super(TYPE);
	}

}
