/*
 * Builds a Character/changeRole request that carries a player id and a role string; the
 * constructor adds them under "player_id" and "role", in that order.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Character/changeRole
 */
public class RequestActionCharacterChangeRole extends Request {

	public final static String TYPE = "Character/changeRole";

	public final static String PARAMETER_PLAYER_ID = "player_id";
	public final static String PARAMETER_ROLE      = "role";

	//Ingoing data
	//player_id; 
	//role; 

	public RequestActionCharacterChangeRole(Integer player_id, String role) {
		super(TYPE);

		addData(PARAMETER_PLAYER_ID, player_id);
		addData(PARAMETER_ROLE, role);
	}

}
