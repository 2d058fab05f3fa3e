/*
 * Maps Tribe/iconChanged to a ModelTribeIconChanged body and links it to the change-icon tribe
 * request.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeIconChanged;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeChangeIcon;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeIconChanged extends Message<ModelTribeIconChanged> {

	public static final String TYPE = "Tribe/iconChanged";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionTribeChangeIcon.TYPE);
	}

	@Override
	public Class<ModelTribeIconChanged> getModelClass() {
		// Must stay in step with the type parameter, because the generic signature only accepts
		// Class<ModelTribeIconChanged>.
		return ModelTribeIconChanged.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
