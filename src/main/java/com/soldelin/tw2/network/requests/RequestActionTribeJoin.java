/*
 * Builds a Tribe/join request whose only data is the id of the tribe, added under tribe_id.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Tribe/join
 */
public class RequestActionTribeJoin extends RequestAction {

	public static final String TYPE = "Tribe/join";

	public static final String PARAMETER_TRIBE_ID = "tribe_id";

	public RequestActionTribeJoin(int tribeId) {
		super(TYPE);
		addData(PARAMETER_TRIBE_ID, tribeId);
	}

}
