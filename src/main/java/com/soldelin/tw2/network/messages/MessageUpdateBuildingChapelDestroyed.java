/*
 * Update message of type Building/chapelDestroyed bound to the fieldless
 * ModelBuildingChapelDestroyed; getModelClass names that model and getRequests returns the static
 * REQUESTS set.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelBuildingChapelDestroyed;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateBuildingChapelDestroyed extends Message<ModelBuildingChapelDestroyed> {

	public static final String TYPE = "Building/chapelDestroyed";
	/**
	 * Nothing in this class adds to this set, so it stays empty.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateBuildingChapelDestroyed() {

	}

	public MessageUpdateBuildingChapelDestroyed(ModelBuildingChapelDestroyed model) {
		setModel(model);
	}

	@Override
	public Class<ModelBuildingChapelDestroyed> getModelClass() {
		return ModelBuildingChapelDestroyed.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
