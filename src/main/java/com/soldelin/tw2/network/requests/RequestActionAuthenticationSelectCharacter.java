package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Authentication/selectCharacter
 * player_id names the player whose character is played together with them; null and coop false for
 * an own character.
 */
public class RequestActionAuthenticationSelectCharacter extends RequestAction {

	public static final String TYPE = "Authentication/selectCharacter";

	public static final String PARAMETER_CHARACTER_ID = "character_id";
	public static final String PARAMETER_WORLD_ID = "world_id";
	public static final String PARAMETER_PLAYER_ID = "player_id";
	public static final String PARAMETER_COOP = "coop";

	public RequestActionAuthenticationSelectCharacter(int characterId, String worldId, String playerId, boolean coop) {
		super(TYPE);
		addData(PARAMETER_CHARACTER_ID, characterId);
		addData(PARAMETER_WORLD_ID, worldId);
		addData(PARAMETER_PLAYER_ID, playerId);
		addData(PARAMETER_COOP, coop);
	}
}
