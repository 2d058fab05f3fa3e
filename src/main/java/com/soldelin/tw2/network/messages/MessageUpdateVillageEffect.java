/*
 * Maps Village/effect to a ModelVillageEffect body with an empty request set. It offers an empty
 * constructor and one that sets the model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelVillageEffect;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateVillageEffect extends Message<ModelVillageEffect> {

	public static final String TYPE = "Village/effect";
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateVillageEffect() {
	}

	/**
	 * Stores the model through setModel at construction.
	 */
	public MessageUpdateVillageEffect(ModelVillageEffect model) {
		setModel(model);
	}

	@Override
	public Class<ModelVillageEffect> getModelClass() {
		return ModelVillageEffect.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
