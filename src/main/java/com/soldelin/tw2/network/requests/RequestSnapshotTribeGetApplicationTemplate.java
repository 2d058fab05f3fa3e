/*
 * Builds a Tribe/getApplicationTemplate request for one tribe, whose id the constructor adds to
 * the data under tribe_id.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Tribe/getApplicationTemplate
 */
public class RequestSnapshotTribeGetApplicationTemplate extends Request {

	public static final String TYPE = "Tribe/getApplicationTemplate";

	public static final String PARAMETER_TRIBE_ID = "tribe_id";

	public RequestSnapshotTribeGetApplicationTemplate(int tribeId) {
		super(TYPE);
		addData(PARAMETER_TRIBE_ID, tribeId);
	}

}
