/*
 * Maps Village/resourcesChanged to a ModelVillageResourcesChanged body with no request type in its
 * set. Two constructors build it either empty or with its model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelVillageResourcesChanged;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateVillageResourcesChanged extends Message<ModelVillageResourcesChanged> {

	public static final String TYPE = "Village/resourcesChanged";
	/**
	 * Every instance shares this set, and nothing in this class adds to it.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateVillageResourcesChanged() {
	}

	public MessageUpdateVillageResourcesChanged(ModelVillageResourcesChanged model) {
		setModel(model);
	}

	@Override
	public Class<ModelVillageResourcesChanged> getModelClass() {
		return ModelVillageResourcesChanged.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
