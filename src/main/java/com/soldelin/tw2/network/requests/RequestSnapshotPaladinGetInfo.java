/*
 * Builds a Paladin/getInfo request that adds no data, only its TYPE.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Paladin/getInfo
 */
public class RequestSnapshotPaladinGetInfo extends Request {

	public final static String TYPE = "Paladin/getInfo";

	public RequestSnapshotPaladinGetInfo() {
		super(TYPE);
	}

}
