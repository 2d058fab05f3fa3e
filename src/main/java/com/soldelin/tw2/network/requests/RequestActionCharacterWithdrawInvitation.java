/*
 * Builds a Character/withdrawInvitation request whose only data is the invitation id, which the
 * constructor adds under the "id" key.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Character/withdrawInvitation
 */
public class RequestActionCharacterWithdrawInvitation extends Request {

	public final static String TYPE = "Character/withdrawInvitation";

	public final static String PARAMETER_ID = "id";

	//Ingoing data
	//invitation id 

	public RequestActionCharacterWithdrawInvitation(Integer id) {
		super(TYPE);

		addData(PARAMETER_ID, id);
	}

}
