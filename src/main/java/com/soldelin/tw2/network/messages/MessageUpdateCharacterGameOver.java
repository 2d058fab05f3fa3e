/*
 * Ties "Character/gameOver" to ModelCharacterGameOver without linking any request type. It can be
 * built empty or around a model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCharacterGameOver;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateCharacterGameOver extends Message<ModelCharacterGameOver> {

	public static final String TYPE = "Character/gameOver";
	/**
	 * No static block fills this set, so getRequests returns an empty set unless other code adds
	 * to it.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateCharacterGameOver() {
	}

	/**
	 * Stores the given model through setModel.
	 */
	public MessageUpdateCharacterGameOver(ModelCharacterGameOver model) {
		setModel(model);
	}

	@Override
	public Class<ModelCharacterGameOver> getModelClass() {
		return ModelCharacterGameOver.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
