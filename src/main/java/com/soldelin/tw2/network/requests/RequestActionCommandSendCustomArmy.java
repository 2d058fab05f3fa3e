/*
 * Builds a Command/sendCustomArmy request. After the start village, target village and command
 * type, the constructor turns the unit map and the officer collection into two JSON objects keyed
 * by enum name, then adds the catapult target.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.network.RequestAction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Request: Command/sendCustomArmy. units holds the amount of each unit that goes, officers the
 * premium officers that lead it, each with true.
 */
public class RequestActionCommandSendCustomArmy extends RequestAction {

	public static final String TYPE = "Command/sendCustomArmy";

	public static final String PARAMETER_START_VILLAGE = "start_village";
	public static final String PARAMETER_TARGET_VILLAGE = "target_village";
	public static final String PARAMETER_TYPE = "type";
	public static final String PARAMETER_UNITS = "units";
	public static final String PARAMETER_OFFICERS = "officers";
	public static final String PARAMETER_CATAPULT_TARGET = "catapult_target";

	public RequestActionCommandSendCustomArmy(int startVillage, int targetVillage, GameEntityTypes.ArmyCommandType type,
			Map<GameEntityTypes.Unit, Integer> units, Collection<GameEntityTypes.PremiumOfficer> officers, GameEntityTypes.Building catapultTarget) {
		super(TYPE);
		addData(PARAMETER_START_VILLAGE, startVillage);
		addData(PARAMETER_TARGET_VILLAGE, targetVillage);
		addData(PARAMETER_TYPE, type);
		try {
			JSONObject unitAmounts = new JSONObject();
			for (Map.Entry<GameEntityTypes.Unit, Integer> unit : units.entrySet()) {
				// Units with a zero or negative amount are left out, so a map of one unit at 50
				// and another at 0 yields an object holding only the first name with 50. A null
				// amount fails on unboxing.
				if (unit.getValue() > 0) {
					unitAmounts.put(unit.getKey().name(), unit.getValue().intValue());
				}
			}
			JSONObject officerFlags = new JSONObject();
			// Each officer maps to true. A repeated officer rewrites the same key, and an empty
			// collection leaves an empty object.
			for (GameEntityTypes.PremiumOfficer officer : officers) {
				officerFlags.put(officer.name(), true);
			}
			addData(PARAMETER_UNITS, unitAmounts);
			addData(PARAMETER_OFFICERS, officerFlags);
		} catch (JSONException e) {
			// Rethrows the checked JSONException as an unchecked one, so the constructor declares
			// nothing.
			throw new IllegalArgumentException(e);
		}
		addData(PARAMETER_CATAPULT_TARGET, catapultTarget);
	}
}
