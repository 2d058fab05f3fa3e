/*
 * Maps Village/addOneBuildQueueSlot to a ModelVillageAddOneBuildQueueSlot body and links it to the
 * buy-build-queue-slot village request. The message can be built empty or around a model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelVillageAddOneBuildQueueSlot;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionVillageBuyBuildQueueSlot;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateVillageAddOneBuildQueueSlot extends Message<ModelVillageAddOneBuildQueueSlot> {

	public static final String TYPE = "Village/addOneBuildQueueSlot";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		// Added once at class initialization into the set that all instances share.
		REQUESTS.add(RequestActionVillageBuyBuildQueueSlot.TYPE);
	}

	public MessageUpdateVillageAddOneBuildQueueSlot() {
	}

	/**
	 * Sets the model at construction through setModel.
	 */
	public MessageUpdateVillageAddOneBuildQueueSlot(ModelVillageAddOneBuildQueueSlot model) {
		setModel(model);
	}

	@Override
	public Class<ModelVillageAddOneBuildQueueSlot> getModelClass() {
		return ModelVillageAddOneBuildQueueSlot.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
