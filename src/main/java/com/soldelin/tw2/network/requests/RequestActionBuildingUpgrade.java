/*
 * Builds a Building/upgrade request from four arguments. The constructor passes TYPE to the
 * superclass, then adds the village id, the building enum, the premium flag and the job location
 * enum under the four PARAMETER keys, in that order.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Building/upgrade
 */
public class RequestActionBuildingUpgrade extends RequestAction {

	public static final String TYPE = "Building/upgrade";

	public static final String PARAMETER_VILLAGE_ID = "village_id";
	public static final String PARAMETER_BUILDING = "building";
	public static final String PARAMETER_PREMIUM = "premium";
	public static final String PARAMETER_LOCATION = "location";

	public RequestActionBuildingUpgrade(int villageId, GameEntityTypes.Building building, boolean premium, GameEntityTypes.BuildJobLocation location) {
		super(TYPE);
		addData(PARAMETER_VILLAGE_ID, villageId);
		addData(PARAMETER_BUILDING, building);
		addData(PARAMETER_PREMIUM, premium);
		addData(PARAMETER_LOCATION, location);
	}
}
