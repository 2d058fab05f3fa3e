/*
 * Ties the message type "Map/villageData" to ModelMapVillageData and to the one request type in
 * REQUESTS, which the static block fills when the class loads.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelMapVillageData;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotMapGetVillagesByArea;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotMapVillageData extends Message<ModelMapVillageData> {

	public static final String TYPE = "Map/villageData";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotMapGetVillagesByArea.TYPE);
	}

	@Override
	public Class<ModelMapVillageData> getModelClass() {
		return ModelMapVillageData.class;
	}

	/**
	 * Returns the shared static set itself, not a copy, so a change made by any caller shows in
	 * every instance.
	 */
	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
