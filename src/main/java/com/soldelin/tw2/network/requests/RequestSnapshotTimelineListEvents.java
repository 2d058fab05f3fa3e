/*
 * Builds a Timeline/listEvents request whose data holds only the id of the village whose events
 * are asked for, under village_id.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Timeline/listEvents
 */
public class RequestSnapshotTimelineListEvents extends Request {

	public static final String TYPE = "Timeline/listEvents";

	public static final String PARAMETER_VILLAGE_ID = "village_id";

	public RequestSnapshotTimelineListEvents(int villageId) {
		super(TYPE);
		addData(PARAMETER_VILLAGE_ID, villageId);
	}
}
