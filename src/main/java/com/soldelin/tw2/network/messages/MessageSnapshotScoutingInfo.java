/*
 * Ties "Scouting/info" to ModelScoutingInfo and links one request type,
 * RequestSnapshotScoutingGetInfo.TYPE.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelScoutingInfo;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotScoutingGetInfo;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotScoutingInfo extends Message<ModelScoutingInfo> {

	/**
	 * Public and static, so other code can compare a type string against it without creating an
	 * instance.
	 */
	public static final String TYPE = "Scouting/info";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotScoutingGetInfo.TYPE);
	}

	@Override
	public Class<ModelScoutingInfo> getModelClass() {
		return ModelScoutingInfo.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
