/*
 * Builds a Character/acceptInvitation request whose only data is the invitation id, which the
 * constructor adds under the "id" key.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Character/acceptInvitation
 */
public class RequestActionCharacterAcceptInvitation extends Request {

	public final static String TYPE = "Character/acceptInvitation";

	public final static String PARAMETER_ID = "id";

	//Ingoing data
	//invitation id 

	public RequestActionCharacterAcceptInvitation(Integer id) {
		super(TYPE);

		addData(PARAMETER_ID, id);
	}

}
