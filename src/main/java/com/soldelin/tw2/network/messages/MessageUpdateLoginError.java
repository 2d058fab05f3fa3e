/*
 * Binds the "Login/error" type to ModelLoginError. It offers an empty constructor and one that
 * stores a model through setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelLoginError;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateLoginError extends Message<ModelLoginError> {

	public static final String TYPE = "Login/error";
	/**
	 * This class adds no request types, unlike MessageUpdateLoginSuccess, which lists both login
	 * requests. This set is empty unless other code fills it.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateLoginError() {
	}

	public MessageUpdateLoginError(ModelLoginError model) {
		setModel(model);
	}

	@Override
	public Class<ModelLoginError> getModelClass() {
		return ModelLoginError.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
