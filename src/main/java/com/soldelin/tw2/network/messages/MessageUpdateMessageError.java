/*
 * Binds the "Message/error" type to ModelMessageError. It can be built empty or with a model,
 * which is stored through the inherited setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelMessageError;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateMessageError extends Message<ModelMessageError> {

	public static final String TYPE = "Message/error";
	/**
	 * Empty as far as this class goes. Unlike MessageUpdateMessageSent, it names no send request,
	 * so this set gains entries only if other code adds them.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateMessageError() {
	}

	public MessageUpdateMessageError(ModelMessageError model) {
		setModel(model);
	}

	@Override
	public Class<ModelMessageError> getModelClass() {
		return ModelMessageError.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
