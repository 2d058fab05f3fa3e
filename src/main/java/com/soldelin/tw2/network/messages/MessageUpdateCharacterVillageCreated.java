/*
 * Ties "Character/villageCreated" to ModelCharacterVillageCreated and links the create-village
 * request type. It offers an empty constructor and one that stores a given model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCharacterVillageCreated;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionCharacterCreateVillage;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateCharacterVillageCreated extends Message<ModelCharacterVillageCreated> {

	public static final String TYPE = "Character/villageCreated";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionCharacterCreateVillage.TYPE);
	}

	/**
	 * Leaves the model unset, so a later setModel call must supply it.
	 */
	public MessageUpdateCharacterVillageCreated() {
	}

	/**
	 * Passes the model straight to setModel without a null check here.
	 */
	public MessageUpdateCharacterVillageCreated(ModelCharacterVillageCreated model) {
		setModel(model);
	}

	@Override
	public Class<ModelCharacterVillageCreated> getModelClass() {
		return ModelCharacterVillageCreated.class;
	}

	@Override
	public Set<String> getRequests() {
		// Returns the same static set for every instance.
		return REQUESTS;
	}
}
