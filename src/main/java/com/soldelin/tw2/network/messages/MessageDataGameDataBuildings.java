/*
 * Ties GameData/buildings to ModelGameDataBuildings and marks it as the answer to
 * RequestDataGameDataGetBuildings.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelGameDataBuildings;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetBuildings;

import java.util.HashSet;
import java.util.Set;

public class MessageDataGameDataBuildings extends Message<ModelGameDataBuildings> {

	public static final String TYPE = "GameData/buildings";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestDataGameDataGetBuildings.TYPE);
	}

	public MessageDataGameDataBuildings() {
	}

	/**
	 * Wraps a model that already exists without parsing anything; getModel then returns that same
	 * object.
	 */
	public MessageDataGameDataBuildings(ModelGameDataBuildings model) {
		setModel(model);
	}

	@Override
	public Class<ModelGameDataBuildings> getModelClass() {
		return ModelGameDataBuildings.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
