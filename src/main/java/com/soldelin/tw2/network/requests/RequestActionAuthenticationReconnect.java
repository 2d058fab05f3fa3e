/*
 * Builds the Authentication/reconnect request from a name, a token, a character id and a world id,
 * added in that order. The character id is an int, while the world id is a string, the same type
 * createCharacter uses.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Authentication/reconnect
 */
public class RequestActionAuthenticationReconnect extends RequestAction {

	public static final String TYPE = "Authentication/reconnect";

	public static final String PARAMETER_NAME = "name";
	public static final String PARAMETER_TOKEN = "token";
	public static final String PARAMETER_CHARACTER_ID = "character_id";
	public static final String PARAMETER_WORLD_ID = "world_id";

	public RequestActionAuthenticationReconnect(String name, String token, int characterId, String worldId) {
		super(TYPE);
		addData(PARAMETER_NAME, name);
		addData(PARAMETER_TOKEN, token);
		addData(PARAMETER_CHARACTER_ID, characterId);
		addData(PARAMETER_WORLD_ID, worldId);
	}
}
