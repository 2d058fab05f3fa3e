/*
 * Builds a Unit/getUnitInfo data request; the constructor passes TYPE up and adds the village id
 * as its only data.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestData;

/**
 * Request: Unit/getUnitInfo
 */
public class RequestDataUnitGetUnitInfo extends RequestData {

	public static final String TYPE = "Unit/getUnitInfo";

	public static final String PARAMETER_VILLAGE_ID = "village_id";

	public RequestDataUnitGetUnitInfo(int villageId) {
		super(TYPE);
		addData(PARAMETER_VILLAGE_ID, villageId);
	}
}
