/*
 * Ties "Authentication/characterSelected" to ModelAuthenticationCharacterSelected and links the
 * select-character request type. It offers an empty constructor and one that stores a given model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelAuthenticationCharacterSelected;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationSelectCharacter;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateAuthenticationCharacterSelected extends Message<ModelAuthenticationCharacterSelected> {

	public static final String TYPE = "Authentication/characterSelected";
	/**
	 * A static, mutable HashSet that the static block fills with one entry; getRequests returns
	 * this same object for every instance.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionAuthenticationSelectCharacter.TYPE);
	}

	public MessageUpdateAuthenticationCharacterSelected() {
	}

	public MessageUpdateAuthenticationCharacterSelected(ModelAuthenticationCharacterSelected model) {
		setModel(model);
	}

	@Override
	public Class<ModelAuthenticationCharacterSelected> getModelClass() {
		return ModelAuthenticationCharacterSelected.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
