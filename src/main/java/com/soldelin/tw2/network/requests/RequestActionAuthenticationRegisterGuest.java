package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Authentication/registerGuest
 * Registers a guest player; the answer gives its name and password to log in with.
 */
public class RequestActionAuthenticationRegisterGuest extends RequestAction {

	public static final String TYPE = "Authentication/registerGuest";

	public RequestActionAuthenticationRegisterGuest() {
		super(TYPE);
	}
}
