/*
 * Parameterless data request whose constructor passes only its type, GameData/getBuildings, to
 * RequestData.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestData;

public class RequestDataGameDataGetBuildings extends RequestData {

	public static final String TYPE = "GameData/getBuildings";

	public RequestDataGameDataGetBuildings() {
		super(TYPE);
	}

}
