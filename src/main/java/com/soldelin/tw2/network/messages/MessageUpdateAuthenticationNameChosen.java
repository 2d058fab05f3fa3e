/*
 * Ties "Authentication/nameChosen" to ModelAuthenticationNameChosen and links the choose-name
 * request type. It can be built empty or around a model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelAuthenticationNameChosen;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationChooseName;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateAuthenticationNameChosen extends Message<ModelAuthenticationNameChosen> {

	public static final String TYPE = "Authentication/nameChosen";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionAuthenticationChooseName.TYPE);
	}

	public MessageUpdateAuthenticationNameChosen() {
	}

	/**
	 * Sets the model through the inherited setModel, with no check of its own.
	 */
	public MessageUpdateAuthenticationNameChosen(ModelAuthenticationNameChosen model) {
		setModel(model);
	}

	@Override
	public Class<ModelAuthenticationNameChosen> getModelClass() {
		return ModelAuthenticationNameChosen.class;
	}

	@Override
	public Set<String> getRequests() {
		// Returns the static set itself, shared by all instances.
		return REQUESTS;
	}
}
