/*
 * Builds a Character/declineInvitation request whose only data is the invitation id, which the
 * constructor adds under the "id" key.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Character/declineInvitation
 */
public class RequestActionCharacterDeclineInvitation extends Request {

	public final static String TYPE = "Character/declineInvitation";

	public final static String PARAMETER_ID = "id";

	//Ingoing data
	//invitation id 

	public RequestActionCharacterDeclineInvitation(Integer id) {
		super(TYPE);

		addData(PARAMETER_ID, id);
	}

}
