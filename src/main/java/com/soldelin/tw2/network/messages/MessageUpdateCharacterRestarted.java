/*
 * Ties "Character/restarted" to ModelCharacterRestarted with no linked request type. It can be
 * built empty or around a model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCharacterRestarted;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateCharacterRestarted extends Message<ModelCharacterRestarted> {

	public static final String TYPE = "Character/restarted";
	/**
	 * Left empty in this class, so getRequests returns an empty set unless other code adds to it.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateCharacterRestarted() {
	}

	/**
	 * Stores the model through the inherited setModel, unchecked.
	 */
	public MessageUpdateCharacterRestarted(ModelCharacterRestarted model) {
		setModel(model);
	}

	@Override
	public Class<ModelCharacterRestarted> getModelClass() {
		return ModelCharacterRestarted.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
