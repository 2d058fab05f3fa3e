/*
 * Builds a Trading/sendResources request. After TYPE goes to the superclass, the constructor adds
 * the start and target village ids and then one amount each of wood, clay and iron. The amounts
 * are passed as given, with no check on zero or negative values.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Trading/sendResources
 */
public class RequestActionTradingSendResources extends RequestAction {

	public static final String TYPE = "Trading/sendResources";

	public static final String PARAMETER_START_VILLAGE = "start_village";
	public static final String PARAMETER_TARGET_VILLAGE = "target_village";
	public static final String PARAMETER_WOOD = "wood";
	public static final String PARAMETER_CLAY = "clay";
	public static final String PARAMETER_IRON = "iron";

	public RequestActionTradingSendResources(int startVillage, int targetVillage, int wood, int clay, int iron) {
		super(TYPE);
		addData(PARAMETER_START_VILLAGE, startVillage);
		addData(PARAMETER_TARGET_VILLAGE, targetVillage);
		addData(PARAMETER_WOOD, wood);
		addData(PARAMETER_CLAY, clay);
		addData(PARAMETER_IRON, iron);
	}
}
