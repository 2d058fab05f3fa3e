package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Authentication/login
 * Logs in with a password or with the token of an earlier login. The password's key starts with
 * "pass", so Connection does not log it.
 */
public class RequestActionAuthenticationLogin extends RequestAction {

	public static final String TYPE = "Authentication/login";

	public static final String PARAMETER_NAME = "name";
	public static final String PARAMETER_PASSWORD = "pass";
	public static final String PARAMETER_TOKEN = "token";

	public RequestActionAuthenticationLogin(String name, String password, String token) {
		super(TYPE);
		addData(PARAMETER_NAME, name);
		addData(PARAMETER_PASSWORD, password);
		addData(PARAMETER_TOKEN, token);
	}
}
