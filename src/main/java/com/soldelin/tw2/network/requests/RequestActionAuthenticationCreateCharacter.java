/*
 * Builds the Authentication/createCharacter request, whose only value is the world id, a string,
 * under the key world_id.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Authentication/createCharacter
 */
public class RequestActionAuthenticationCreateCharacter extends RequestAction {

	public static final String TYPE = "Authentication/createCharacter";

	public static final String PARAMETER_WORLD_ID = "world_id";

	public RequestActionAuthenticationCreateCharacter(String worldId) {
		super(TYPE);
		addData(PARAMETER_WORLD_ID, worldId);
	}
}
