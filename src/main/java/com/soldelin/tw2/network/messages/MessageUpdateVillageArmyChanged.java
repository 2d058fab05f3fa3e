/*
 * Maps Village/armyChanged to a ModelVillageArmyChanged body. No request type is registered, and
 * the message can be built empty or with its model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelVillageArmyChanged;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateVillageArmyChanged extends Message<ModelVillageArmyChanged> {

	public static final String TYPE = "Village/armyChanged";
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateVillageArmyChanged() {
	}

	/**
	 * Hands the model to setModel so the message is complete on creation.
	 */
	public MessageUpdateVillageArmyChanged(ModelVillageArmyChanged model) {
		setModel(model);
	}

	@Override
	public Class<ModelVillageArmyChanged> getModelClass() {
		return ModelVillageArmyChanged.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
