/*
 * Maps Tribe/left to a ModelTribeLeft body and lists the tribe leave request as the one it
 * answers.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeLeft;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeLeave;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeLeft extends Message<ModelTribeLeft> {

	public static final String TYPE = "Tribe/left";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		// Added by the static initializer, so the entry is in place before the first instance is
		// built.
		REQUESTS.add(RequestActionTribeLeave.TYPE);
	}

	@Override
	public Class<ModelTribeLeft> getModelClass() {
		return ModelTribeLeft.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
