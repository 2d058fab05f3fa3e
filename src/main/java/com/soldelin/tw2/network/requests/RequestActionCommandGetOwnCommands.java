/*
 * Builds a Command/getOwnCommands request for one village; the constructor passes TYPE up and adds
 * the village id as its only data.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Command/getOwnCommands
 */
public class RequestActionCommandGetOwnCommands extends RequestAction {

	public final static String TYPE = "Command/getOwnCommands";

	public final static String PARAMETER_VILLAGE_ID = "village_id";

	public RequestActionCommandGetOwnCommands(int villageId) {
		super(TYPE);

		addData(PARAMETER_VILLAGE_ID, villageId);
	}

}
