/*
 * Ties "Authentication/reconnected" to ModelAuthenticationReconnected and links the reconnect
 * request type. It offers both an empty constructor and a model-taking one.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelAuthenticationReconnected;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationReconnect;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateAuthenticationReconnected extends Message<ModelAuthenticationReconnected> {

	public static final String TYPE = "Authentication/reconnected";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionAuthenticationReconnect.TYPE);
	}

	/**
	 * Leaves the model unset, so a later setModel call must supply it.
	 */
	public MessageUpdateAuthenticationReconnected() {
	}

	public MessageUpdateAuthenticationReconnected(ModelAuthenticationReconnected model) {
		setModel(model);
	}

	@Override
	public Class<ModelAuthenticationReconnected> getModelClass() {
		return ModelAuthenticationReconnected.class;
	}

	@Override
	public Set<String> getRequests() {
		// Returns the shared static set without copying it.
		return REQUESTS;
	}
}
