/*
 * Binds the "System/maintenance" type to ModelSystemMaintenance. It offers an empty constructor
 * and one that stores a model through the inherited setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelSystemMaintenance;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateSystemMaintenance extends Message<ModelSystemMaintenance> {

	public static final String TYPE = "System/maintenance";
	/**
	 * This class adds no request type, so this set is empty unless other code fills it. It is
	 * shared by all instances.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateSystemMaintenance() {
	}

	public MessageUpdateSystemMaintenance(ModelSystemMaintenance model) {
		setModel(model);
	}

	@Override
	public Class<ModelSystemMaintenance> getModelClass() {
		return ModelSystemMaintenance.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
