package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Paladin/unlockNextItemLevel
 *
 * item is the name of the unit whose paladin item is meant.
 */
public class RequestActionPaladinUnlockNextItemLevel extends RequestAction {

	public final static String TYPE = "Paladin/unlockNextItemLevel";

	public final static String PARAMETER_ITEM = "item";

	public RequestActionPaladinUnlockNextItemLevel(String item) {
		super(TYPE);

		addData(PARAMETER_ITEM, item);
	}

}
