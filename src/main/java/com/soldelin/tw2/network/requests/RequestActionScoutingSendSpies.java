/*
 * Builds a Scouting/sendSpies request. The constructor passes TYPE up, then adds the start and
 * target village ids, the number of spies and the spy command type enum under their keys. The spy
 * count is an int and is not checked here.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Scouting/sendSpies
 */
public class RequestActionScoutingSendSpies extends RequestAction {

	public static final String TYPE = "Scouting/sendSpies";

	public static final String PARAMETER_START_VILLAGE = "start_village";
	public static final String PARAMETER_TARGET_VILLAGE = "target_village";
	public static final String PARAMETER_SPIES = "spies";
	public static final String PARAMETER_TYPE = "type";

	public RequestActionScoutingSendSpies(int startVillage, int targetVillage, int spies, GameEntityTypes.SpyCommandType type) {
		super(TYPE);
		addData(PARAMETER_START_VILLAGE, startVillage);
		addData(PARAMETER_TARGET_VILLAGE, targetVillage);
		addData(PARAMETER_SPIES, spies);
		addData(PARAMETER_TYPE, type);
	}
}
