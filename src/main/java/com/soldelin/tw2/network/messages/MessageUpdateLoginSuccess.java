/*
 * Pairs the "Login/success" type with ModelLoginSuccess and links it to both the plain login and
 * the Google login requests. Both request types are registered in the static block before any
 * instance exists.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelLoginSuccess;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationLogin;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationLoginWithGoogle;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateLoginSuccess extends Message<ModelLoginSuccess> {

	public static final String TYPE = "Login/success";
	/**
	 * Because this is a HashSet, the two entries keep no order. If both TYPE constants were equal,
	 * only one entry would remain.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionAuthenticationLogin.TYPE);
		// The same request type also appears in MessageUpdateExceptionGoogleAuthException, so that
		// request maps to both a success and an exception message type.
		REQUESTS.add(RequestActionAuthenticationLoginWithGoogle.TYPE);
	}

	public MessageUpdateLoginSuccess() {
	}

	public MessageUpdateLoginSuccess(ModelLoginSuccess model) {
		setModel(model);
	}

	@Override
	public Class<ModelLoginSuccess> getModelClass() {
		return ModelLoginSuccess.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
