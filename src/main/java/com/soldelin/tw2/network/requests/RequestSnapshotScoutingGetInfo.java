/*
 * Builds a Scouting/getInfo request for one village; the constructor puts the given id into the
 * request's data under village_id.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Scouting/getInfo
 */
public class RequestSnapshotScoutingGetInfo extends Request {

	public final static String TYPE = "Scouting/getInfo";

	public final static String PARAMETER_VILLAGE_ID = "village_id";

	public RequestSnapshotScoutingGetInfo(int villageId) {
		super(TYPE);

		addData(PARAMETER_VILLAGE_ID, villageId);
	}

}
