/*
 * Builds a Character/getInfo request that adds no data, only its TYPE.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Character/getInfo
 */
public class RequestSnapshotCharacterGetInfo extends Request {

	public static final String TYPE = "Character/getInfo";

	public RequestSnapshotCharacterGetInfo() {
		super(TYPE);
	}
}
