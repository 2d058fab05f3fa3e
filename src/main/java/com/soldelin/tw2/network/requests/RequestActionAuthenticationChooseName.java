package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Authentication/chooseName
 * Names the guest's player (and its character) with the name the guest chose.
 */
public class RequestActionAuthenticationChooseName extends RequestAction {

	public static final String TYPE = "Authentication/chooseName";

	public static final String PARAMETER_NAME = "name";

	public RequestActionAuthenticationChooseName(String name) {
		super(TYPE);
		addData(PARAMETER_NAME, name);
	}
}
