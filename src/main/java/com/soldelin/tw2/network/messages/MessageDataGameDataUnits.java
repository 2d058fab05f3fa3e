/*
 * Ties GameData/units to ModelGameDataUnits and marks it as the answer to
 * RequestDataGameDataGetUnits.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelGameDataUnits;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetUnits;

import java.util.HashSet;
import java.util.Set;

public class MessageDataGameDataUnits extends Message<ModelGameDataUnits> {

	public static final String TYPE = "GameData/units";
	/**
	 * Static and shared by all instances, holding the single request type added below.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestDataGameDataGetUnits.TYPE);
	}

	public MessageDataGameDataUnits() {
	}

	public MessageDataGameDataUnits(ModelGameDataUnits model) {
		setModel(model);
	}

	@Override
	public Class<ModelGameDataUnits> getModelClass() {
		return ModelGameDataUnits.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
