/*
 * Binds the "Notification/new" type to ModelNotificationNew. It offers an empty constructor and
 * one that stores a model through the inherited setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelNotificationNew;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateNotificationNew extends Message<ModelNotificationNew> {

	public static final String TYPE = "Notification/new";
	/**
	 * No request type is added here, so this set stays empty unless other code fills it. All
	 * instances see the same set.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateNotificationNew() {
	}

	public MessageUpdateNotificationNew(ModelNotificationNew model) {
		setModel(model);
	}

	@Override
	public Class<ModelNotificationNew> getModelClass() {
		return ModelNotificationNew.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
