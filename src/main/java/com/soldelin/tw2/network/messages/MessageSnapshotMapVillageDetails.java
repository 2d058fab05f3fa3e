/*
 * Ties "Map/villageDetails" to ModelMapVillageDetails and links it to a single request type, the
 * TYPE of RequestSnapshotMapGetVillageDetails.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelMapVillageDetails;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotMapGetVillageDetails;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotMapVillageDetails extends Message<ModelMapVillageDetails> {

	public static final String TYPE = "Map/villageDetails";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotMapGetVillageDetails.TYPE);
	}

	/**
	 * The declared return type Class<ModelMapVillageDetails> forces this literal to match the
	 * generic argument given to Message, so a model change must update both.
	 */
	@Override
	public Class<ModelMapVillageDetails> getModelClass() {
		return ModelMapVillageDetails.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
