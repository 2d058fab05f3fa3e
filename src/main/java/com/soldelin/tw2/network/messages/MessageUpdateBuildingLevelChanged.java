/*
 * Ties "Building/levelChanged" to ModelBuildingLevelChanged. The only request linked to it is the
 * complete-instantly request, not the upgrade request.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelBuildingLevelChanged;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionBuildingCompleteInstantly;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateBuildingLevelChanged extends Message<ModelBuildingLevelChanged> {

	public static final String TYPE = "Building/levelChanged";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionBuildingCompleteInstantly.TYPE);
	}

	/**
	 * Leaves the model unset, so a later setModel call must supply it.
	 */
	public MessageUpdateBuildingLevelChanged() {
	}

	/**
	 * Hands the model to the inherited setModel without checking it.
	 */
	public MessageUpdateBuildingLevelChanged(ModelBuildingLevelChanged model) {
		setModel(model);
	}

	@Override
	public Class<ModelBuildingLevelChanged> getModelClass() {
		return ModelBuildingLevelChanged.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
