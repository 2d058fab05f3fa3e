/*
 * Ties "Authentication/characterCreated" to ModelAuthenticationCharacterCreated and links the
 * create-character request type. It can be built empty or around a ready model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelAuthenticationCharacterCreated;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationCreateCharacter;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateAuthenticationCharacterCreated extends Message<ModelAuthenticationCharacterCreated> {

	public static final String TYPE = "Authentication/characterCreated";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionAuthenticationCreateCharacter.TYPE);
	}

	/**
	 * The empty constructor leaves the model unset until setModel is called.
	 */
	public MessageUpdateAuthenticationCharacterCreated() {
	}

	/**
	 * Hands the model to the inherited setModel without checking it, so a null argument is stored
	 * as given.
	 */
	public MessageUpdateAuthenticationCharacterCreated(ModelAuthenticationCharacterCreated model) {
		setModel(model);
	}

	@Override
	public Class<ModelAuthenticationCharacterCreated> getModelClass() {
		return ModelAuthenticationCharacterCreated.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
