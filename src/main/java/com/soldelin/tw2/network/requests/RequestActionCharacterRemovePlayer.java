/*
 * Builds a Character/removePlayer request whose only data is the given id, which the constructor
 * adds under the "id" key.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Character/removePlayer
 */
public class RequestActionCharacterRemovePlayer extends Request {

	public final static String TYPE = "Character/removePlayer";

	public final static String PARAMETER_ID = "id";

	//Ingoing data
	//id; 

	public RequestActionCharacterRemovePlayer(Integer id) {
		super(TYPE);

		addData(PARAMETER_ID, id);
	}


}
