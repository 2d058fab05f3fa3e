package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Paladin/equipItem
 *
 * item is the name of the unit whose paladin item is meant.
 */
public class RequestActionPaladinEquipItem extends RequestAction {

	public final static String TYPE = "Paladin/equipItem";

	public final static String PARAMETER_ITEM = "item";

	public RequestActionPaladinEquipItem(String item) {
		super(TYPE);

		addData(PARAMETER_ITEM, item);
	}

}
