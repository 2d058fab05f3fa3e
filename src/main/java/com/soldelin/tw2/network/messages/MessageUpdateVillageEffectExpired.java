/*
 * Maps Village/effectExpired to a ModelVillageEffectExpired body. Its request set stays empty, and
 * the message can be built with or without a model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelVillageEffectExpired;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateVillageEffectExpired extends Message<ModelVillageEffectExpired> {

	public static final String TYPE = "Village/effectExpired";
	public static final Set<String> REQUESTS = new HashSet<>();

	/**
	 * Leaves the model unset until setModel is called.
	 */
	public MessageUpdateVillageEffectExpired() {
	}

	public MessageUpdateVillageEffectExpired(ModelVillageEffectExpired model) {
		setModel(model);
	}

	@Override
	public Class<ModelVillageEffectExpired> getModelClass() {
		return ModelVillageEffectExpired.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
