/*
 * Ties GameData/baseData to ModelGameDataBaseData and marks it as the answer to
 * RequestDataGameDataGetBaseData.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelGameDataBaseData;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetBaseData;

import java.util.HashSet;
import java.util.Set;

public class MessageDataGameDataBaseData extends Message<ModelGameDataBaseData> {

	public static final String TYPE = "GameData/baseData";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestDataGameDataGetBaseData.TYPE);
	}

	public MessageDataGameDataBaseData() {
	}

	public MessageDataGameDataBaseData(ModelGameDataBaseData model) {
		setModel(model);
	}

	@Override
	public Class<ModelGameDataBaseData> getModelClass() {
		return ModelGameDataBaseData.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
