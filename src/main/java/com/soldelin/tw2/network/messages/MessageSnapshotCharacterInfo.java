/*
 * Ties Character/info to ModelCharacterInfo and marks it as the answer to
 * RequestSnapshotCharacterGetInfo.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCharacterInfo;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterGetInfo;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotCharacterInfo extends Message<ModelCharacterInfo> {

	public static final String TYPE = "Character/info";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotCharacterGetInfo.TYPE);
	}

	public MessageSnapshotCharacterInfo() {
	}

	/**
	 * Wraps an existing character model without parsing, so getModel returns it as given.
	 */
	public MessageSnapshotCharacterInfo(ModelCharacterInfo model) {
		setModel(model);
	}

	@Override
	public Class<ModelCharacterInfo> getModelClass() {
		return ModelCharacterInfo.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
