/*
 * Builds a TribeApplication/create request. The constructor passes TYPE up, then adds the id of
 * the tribe applied to and the message text under their keys.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: TribeApplication/create
 */
public class RequestActionTribeApplicationCreate extends RequestAction {

	public static final String TYPE = "TribeApplication/create";

	public static final String PARAMETER_TRIBE_ID = "tribe_id";
	public static final String PARAMETER_MESSAGE = "message";

	public RequestActionTribeApplicationCreate(int tribeId, String message) {
		super(TYPE);
		addData(PARAMETER_TRIBE_ID, tribeId);
		addData(PARAMETER_MESSAGE, message);
	}

}
