/*
 * Ties GameData/officers to ModelGameDataOfficers and marks it as the answer to
 * RequestDataGameDataGetOfficers.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelGameDataOfficers;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetOfficers;

import java.util.HashSet;
import java.util.Set;

public class MessageDataGameDataOfficers extends Message<ModelGameDataOfficers> {

	public static final String TYPE = "GameData/officers";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestDataGameDataGetOfficers.TYPE);
	}

	public MessageDataGameDataOfficers() {
	}

	/**
	 * Wraps a model that is already built, skipping parse, so getModel returns exactly this
	 * object.
	 */
	public MessageDataGameDataOfficers(ModelGameDataOfficers model) {
		setModel(model);
	}

	@Override
	public Class<ModelGameDataOfficers> getModelClass() {
		return ModelGameDataOfficers.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
