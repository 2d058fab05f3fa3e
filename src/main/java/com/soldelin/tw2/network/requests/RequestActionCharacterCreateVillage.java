/*
 * Builds a Character/createVillage request. The constructor passes TYPE up, then adds the village
 * name, the direction enum and the x and y coordinates under their keys, in that order; none of
 * them is checked here.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Character/createVillage
 */
public class RequestActionCharacterCreateVillage extends RequestAction {

	public static final String TYPE = "Character/createVillage";

	public static final String PARAMETER_NAME = "name";
	public static final String PARAMETER_DIRECTION = "direction";
	public static final String PARAMETER_X = "x";
	public static final String PARAMETER_Y = "y";

	public RequestActionCharacterCreateVillage(String name, GameEntityTypes.VillageDirection direction, int x, int y) {
		super(TYPE);
		addData(PARAMETER_NAME, name);
		addData(PARAMETER_DIRECTION, direction);
		addData(PARAMETER_X, x);
		addData(PARAMETER_Y, y);
	}
}
