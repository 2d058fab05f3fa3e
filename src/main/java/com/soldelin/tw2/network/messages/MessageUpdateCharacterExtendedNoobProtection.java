/*
 * Ties "Character/extendedNoobProtection" to ModelCharacterExtendedNoobProtection and links the
 * extend-protection request type. It can be built empty or around an existing model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCharacterExtendedNoobProtection;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionCharacterExtendNoobProtection;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateCharacterExtendedNoobProtection extends Message<ModelCharacterExtendedNoobProtection> {

	public static final String TYPE = "Character/extendedNoobProtection";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionCharacterExtendNoobProtection.TYPE);
	}

	/**
	 * The empty constructor leaves the model unset until setModel is called.
	 */
	public MessageUpdateCharacterExtendedNoobProtection() {
	}

	/**
	 * Passes the model to the inherited setModel unchecked, so a null argument is stored as given.
	 */
	public MessageUpdateCharacterExtendedNoobProtection(ModelCharacterExtendedNoobProtection model) {
		setModel(model);
	}

	@Override
	public Class<ModelCharacterExtendedNoobProtection> getModelClass() {
		return ModelCharacterExtendedNoobProtection.class;
	}

	@Override
	public Set<String> getRequests() {
		// Returns the static set shared by every instance.
		return REQUESTS;
	}
}
