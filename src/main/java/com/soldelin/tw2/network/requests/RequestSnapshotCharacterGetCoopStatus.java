/*
 * Builds a Character/getCoopStatus request with no data; the constructor only passes the type on
 * to Request.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Character/getCoopStatus
 */
public class RequestSnapshotCharacterGetCoopStatus extends Request {

	public final static String TYPE = "Character/getCoopStatus";


	public RequestSnapshotCharacterGetCoopStatus() {
		super(TYPE);

	}


}
