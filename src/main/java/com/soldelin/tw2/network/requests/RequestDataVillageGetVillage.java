/*
 * Builds a Village/getVillage data request; the constructor passes TYPE to RequestData and adds
 * the village id as its only data.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestData;

/**
 * Request: Village/getVillage
 */
public class RequestDataVillageGetVillage extends RequestData {

	public static final String TYPE = "Village/getVillage";

	public static final String PARAMETER_VILLAGE_ID = "village_id";

	public RequestDataVillageGetVillage(int villageId) {
		super(TYPE);
		addData(PARAMETER_VILLAGE_ID, villageId);
	}
}
