/*
 * Ties the "Exception/googleAuthException" type to its exception model and links it to the
 * login-with-Google request. MessageUpdateLoginSuccess lists that same request type, so one
 * request can be answered by either class.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelExceptionGoogleAuthException;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationLoginWithGoogle;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateExceptionGoogleAuthException extends Message<ModelExceptionGoogleAuthException> {

	public static final String TYPE = "Exception/googleAuthException";
	/**
	 * Holds one entry, added by the static block at class initialization. The set is static and
	 * mutable, so anything added later is seen by every instance.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionAuthenticationLoginWithGoogle.TYPE);
	}

	/**
	 * Sets no model, so the payload stays as the superclass leaves it until setModel is called.
	 */
	public MessageUpdateExceptionGoogleAuthException() {
	}

	/**
	 * Stores the given payload through the inherited setModel.
	 */
	public MessageUpdateExceptionGoogleAuthException(ModelExceptionGoogleAuthException model) {
		setModel(model);
	}

	@Override
	public Class<ModelExceptionGoogleAuthException> getModelClass() {
		return ModelExceptionGoogleAuthException.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
