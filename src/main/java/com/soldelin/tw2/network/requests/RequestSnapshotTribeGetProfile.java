/*
 * Builds a Tribe/getProfile request for the tribe whose id the constructor receives, stored in the
 * data as tribe_id.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Tribe/getProfile
 */
public class RequestSnapshotTribeGetProfile extends Request {

	public static final String TYPE = "Tribe/getProfile";

	public static final String PARAMETER_TRIBE_ID = "tribe_id";

	public RequestSnapshotTribeGetProfile(int tribeId) {
		super(TYPE);
		addData(PARAMETER_TRIBE_ID, tribeId);
	}

}
