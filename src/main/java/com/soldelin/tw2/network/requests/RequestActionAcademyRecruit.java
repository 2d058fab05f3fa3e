/*
 * Builds the Academy/recruit request from a village id, a unit type and an amount, added in that
 * order under their wire keys.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Academy/recruit
 */
public class RequestActionAcademyRecruit extends RequestAction {

	public static final String TYPE = "Academy/recruit";

	public static final String PARAMETER_VILLAGE_ID = "village_id";
	public static final String PARAMETER_UNIT_TYPE = "unit_type";
	public static final String PARAMETER_AMOUNT = "amount";

	public RequestActionAcademyRecruit(int villageId, GameEntityTypes.Unit unitType, int amount) {
		super(TYPE);
		addData(PARAMETER_VILLAGE_ID, villageId);
		// The enum value itself is handed to addData, so its text form depends on addData.
		addData(PARAMETER_UNIT_TYPE, unitType);
		addData(PARAMETER_AMOUNT, amount);
	}
}
