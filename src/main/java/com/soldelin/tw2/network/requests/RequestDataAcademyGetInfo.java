/*
 * Builds an Academy/getInfo data request for one village, adding the village id under village_id
 * after passing TYPE to RequestData.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestData;

/**
 * Request: Academy/getInfo
 */
public class RequestDataAcademyGetInfo extends RequestData {

	public static final String TYPE = "Academy/getInfo";

	public static final String PARAMETER_VILLAGE_ID = "village_id";

	public RequestDataAcademyGetInfo(int villageId) {
		super(TYPE);
		addData(PARAMETER_VILLAGE_ID, villageId);
	}
}
