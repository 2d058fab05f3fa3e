/*
 * Builds a Village/buyBuildQueueSlot request for one village; the constructor passes TYPE up and
 * adds the village id as its only data.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Village/buyBuildQueueSlot
 */
public class RequestActionVillageBuyBuildQueueSlot extends RequestAction {

	public static final String TYPE = "Village/buyBuildQueueSlot";

	public static final String PARAMETER_VILLAGE_ID = "village_id";

	public RequestActionVillageBuyBuildQueueSlot(int villageId) {
		super(TYPE);
		addData(PARAMETER_VILLAGE_ID, villageId);
	}
}
