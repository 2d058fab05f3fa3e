/*
 * Maps Village/nameChanged to a ModelVillageNameChanged body and links it to the village
 * change-name request. The message can be built empty or with its model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelVillageNameChanged;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionVillageChangeName;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateVillageNameChanged extends Message<ModelVillageNameChanged> {

	public static final String TYPE = "Village/nameChanged";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		// Filled once in the static initializer, so every instance shares the entry.
		REQUESTS.add(RequestActionVillageChangeName.TYPE);
	}

	public MessageUpdateVillageNameChanged() {
	}

	/**
	 * Sets the model through setModel at construction.
	 */
	public MessageUpdateVillageNameChanged(ModelVillageNameChanged model) {
		setModel(model);
	}

	@Override
	public Class<ModelVillageNameChanged> getModelClass() {
		return ModelVillageNameChanged.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
