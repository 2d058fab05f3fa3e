/*
 * Builds a Character/invitePlayer request that carries a player name and an email address; the
 * constructor takes the name first and adds it before the email, under "name" and "email".
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Character/invitePlayer
 */
public class RequestActionCharacterInvitePlayer extends Request {

	public final static String TYPE = "Character/invitePlayer";

	public final static String PARAMETER_EMAIL = "email";
	public final static String PARAMETER_NAME  = "name";

	//Ingoing data
	//email;
	//name; 

	public RequestActionCharacterInvitePlayer(String name, String email) {
		super(TYPE);

		addData(PARAMETER_NAME, name);
		addData(PARAMETER_EMAIL, email);
	}


}
