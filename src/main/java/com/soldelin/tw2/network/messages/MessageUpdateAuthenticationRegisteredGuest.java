/*
 * Ties "Authentication/registeredGuest" to ModelAuthenticationRegisteredGuest and links the
 * register-guest request type. It can be built empty or around an existing model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelAuthenticationRegisteredGuest;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationRegisterGuest;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateAuthenticationRegisteredGuest extends Message<ModelAuthenticationRegisteredGuest> {

	public static final String TYPE = "Authentication/registeredGuest";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionAuthenticationRegisterGuest.TYPE);
	}

	public MessageUpdateAuthenticationRegisteredGuest() {
	}

	/**
	 * Passes the model to setModel unchecked, so null is stored as given.
	 */
	public MessageUpdateAuthenticationRegisteredGuest(ModelAuthenticationRegisteredGuest model) {
		setModel(model);
	}

	@Override
	public Class<ModelAuthenticationRegisteredGuest> getModelClass() {
		return ModelAuthenticationRegisteredGuest.class;
	}

	@Override
	public Set<String> getRequests() {
		// Returns the same static set for every instance, so a change by any caller is seen
		// everywhere.
		return REQUESTS;
	}
}
