/*
 * Ties GameData/research to ModelGameDataResearch and marks it as the answer to
 * RequestDataGameDataGetResearch.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelGameDataResearch;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetResearch;

import java.util.HashSet;
import java.util.Set;

public class MessageDataGameDataResearch extends Message<ModelGameDataResearch> {

	public static final String TYPE = "GameData/research";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestDataGameDataGetResearch.TYPE);
	}

	public MessageDataGameDataResearch() {
	}

	/**
	 * Wraps an existing research model with no parsing, so getModel returns it unchanged.
	 */
	public MessageDataGameDataResearch(ModelGameDataResearch model) {
		setModel(model);
	}

	@Override
	public Class<ModelGameDataResearch> getModelClass() {
		return ModelGameDataResearch.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
