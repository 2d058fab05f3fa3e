/*
 * Ties GameData/costsPerCoin to ModelGameDataCostsPerCoin, the class Gson fills in Message.parse,
 * and marks it as the answer to RequestDataGameDataGetCostsPerCoin.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelGameDataCostsPerCoin;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetCostsPerCoin;

import java.util.HashSet;
import java.util.Set;

public class MessageDataGameDataCostsPerCoin extends Message<ModelGameDataCostsPerCoin> {

	public static final String TYPE = "GameData/costsPerCoin";
	/**
	 * One static set shared by every instance, filled when the class is loaded.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestDataGameDataGetCostsPerCoin.TYPE);
	}

	public MessageDataGameDataCostsPerCoin() {
	}

	public MessageDataGameDataCostsPerCoin(ModelGameDataCostsPerCoin model) {
		setModel(model);
	}

	@Override
	public Class<ModelGameDataCostsPerCoin> getModelClass() {
		return ModelGameDataCostsPerCoin.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
