/*
 * Builds a Tutorial/getVillageToAttack request around a map position, whose x and y coordinates go
 * into the data under the keys x and y.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Tutorial/getVillageToAttack
 */
public class RequestSnapshotTutorialGetVillageToAttack extends Request {

	public final static String TYPE = "Tutorial/getVillageToAttack";

	public final static String PARAMETER_X = "x";
	public final static String PARAMETER_Y = "y";

	public RequestSnapshotTutorialGetVillageToAttack(int x, int y) {
		super(TYPE);

		addData(PARAMETER_X, x);
		addData(PARAMETER_Y, y);
	}

}
