/*
 * Builds the Authentication/loginWithGoogle request, whose only value is the given token under the
 * key token.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Authentication/loginWithGoogle
 */
public class RequestActionAuthenticationLoginWithGoogle extends RequestAction {

	public static final String TYPE = "Authentication/loginWithGoogle";

	public static final String PARAMETER_TOKEN = "token";

	public RequestActionAuthenticationLoginWithGoogle(String token) {
		super(TYPE);
		addData(PARAMETER_TOKEN, token);
	}
}
