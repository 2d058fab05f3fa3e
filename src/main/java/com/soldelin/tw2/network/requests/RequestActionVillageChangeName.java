/*
 * Builds a Village/changeName request. The constructor passes TYPE up, then adds the village id
 * and the new name string under their keys.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Village/changeName
 */
public class RequestActionVillageChangeName extends RequestAction {

	public static final String TYPE = "Village/changeName";

	public static final String PARAMETER_VILLAGE_ID = "village_id";
	public static final String PARAMETER_NAME = "name";

	public RequestActionVillageChangeName(int villageId, String name) {
		super(TYPE);
		addData(PARAMETER_VILLAGE_ID, villageId);
		addData(PARAMETER_NAME, name);
	}
}
