/*
 * Ties GameData/premium to ModelGameDataPremium and marks it as the answer to
 * RequestDataGameDataGetPremium.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelGameDataPremium;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetPremium;

import java.util.HashSet;
import java.util.Set;

public class MessageDataGameDataPremium extends Message<ModelGameDataPremium> {

	public static final String TYPE = "GameData/premium";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestDataGameDataGetPremium.TYPE);
	}

	public MessageDataGameDataPremium() {
	}

	public MessageDataGameDataPremium(ModelGameDataPremium model) {
		setModel(model);
	}

	@Override
	public Class<ModelGameDataPremium> getModelClass() {
		return ModelGameDataPremium.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
