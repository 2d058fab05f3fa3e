/*
 * Builds a Hospital/getPatients request for one village; the constructor passes TYPE up and adds
 * the village id as its only data.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Hospital/getPatients
 */
public class RequestActionHospitalGetPatients extends RequestAction {

	public static final String TYPE = "Hospital/getPatients";

	public static final String PARAMETER_VILLAGE_ID = "village_id";

	public RequestActionHospitalGetPatients(int villageId) {
		super(TYPE);
		addData(PARAMETER_VILLAGE_ID, villageId);
	}
}
