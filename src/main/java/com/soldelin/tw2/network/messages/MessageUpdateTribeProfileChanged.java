/*
 * Maps Tribe/profileChanged to a ModelTribeProfileChanged body and registers the change-profile
 * tribe request.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeProfileChanged;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeChangeProfile;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeProfileChanged extends Message<ModelTribeProfileChanged> {

	public static final String TYPE = "Tribe/profileChanged";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		// Added in the static block, so the entry exists before any instance and all of them share
		// it.
		REQUESTS.add(RequestActionTribeChangeProfile.TYPE);
	}

	@Override
	public Class<ModelTribeProfileChanged> getModelClass() {
		return ModelTribeProfileChanged.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
