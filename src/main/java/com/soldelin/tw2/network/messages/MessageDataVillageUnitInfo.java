/*
 * Ties Village/unitInfo to ModelVillageUnitInfo and marks it as the answer to
 * RequestDataUnitGetUnitInfo, a request class whose name uses Unit where this message type uses
 * Village.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestDataUnitGetUnitInfo;

import java.util.HashSet;
import java.util.Set;

public class MessageDataVillageUnitInfo extends Message<ModelVillageUnitInfo> {

	public static final String TYPE = "Village/unitInfo";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestDataUnitGetUnitInfo.TYPE);
	}

	public MessageDataVillageUnitInfo() {
	}

	/**
	 * Wraps an existing model without parsing it.
	 */
	public MessageDataVillageUnitInfo(ModelVillageUnitInfo model) {
		setModel(model);
	}

	@Override
	public Class<ModelVillageUnitInfo> getModelClass() {
		return ModelVillageUnitInfo.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
