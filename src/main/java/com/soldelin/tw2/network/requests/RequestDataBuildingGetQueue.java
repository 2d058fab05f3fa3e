/*
 * Builds a Building/getQueue data request; its only data is the village id, added under village_id
 * after TYPE.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestData;

/**
 * Request: Building/getQueue
 */
public class RequestDataBuildingGetQueue extends RequestData {

	public static final String TYPE = "Building/getQueue";

	public static final String PARAMETER_VILLAGE_ID = "village_id";

	public RequestDataBuildingGetQueue(int villageId) {
		super(TYPE);
		addData(PARAMETER_VILLAGE_ID, villageId);
	}
}
