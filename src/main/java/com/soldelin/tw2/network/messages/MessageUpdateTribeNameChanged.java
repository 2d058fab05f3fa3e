/*
 * Maps Tribe/nameChanged to a ModelTribeNameChanged body and links it to the tribe change-name
 * request.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeNameChanged;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeChangeName;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeNameChanged extends Message<ModelTribeNameChanged> {

	public static final String TYPE = "Tribe/nameChanged";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionTribeChangeName.TYPE);
	}

	@Override
	public Class<ModelTribeNameChanged> getModelClass() {
		// The returned class matches the Message<ModelTribeNameChanged> type parameter, as the
		// generic signature demands.
		return ModelTribeNameChanged.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
