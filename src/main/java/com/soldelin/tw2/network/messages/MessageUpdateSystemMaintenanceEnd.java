/*
 * Binds the "System/maintenanceEnd" type to ModelSystemMaintenanceEnd. Instances start either
 * without a model or with one passed to setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelSystemMaintenanceEnd;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateSystemMaintenanceEnd extends Message<ModelSystemMaintenanceEnd> {

	public static final String TYPE = "System/maintenanceEnd";
	/**
	 * No entries are added here, so getRequests reports an empty set unless other code fills this
	 * static field. The same set is returned for every instance.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateSystemMaintenanceEnd() {
	}

	public MessageUpdateSystemMaintenanceEnd(ModelSystemMaintenanceEnd model) {
		setModel(model);
	}

	@Override
	public Class<ModelSystemMaintenanceEnd> getModelClass() {
		return ModelSystemMaintenanceEnd.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
