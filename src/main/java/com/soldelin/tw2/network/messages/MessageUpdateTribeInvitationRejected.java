/*
 * Maps TribeInvitation/rejected to a ModelTribeInvitationRejected body and registers the tribe
 * invitation-reject request for it.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeInvitationRejected;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeInvitationReject;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeInvitationRejected extends Message<ModelTribeInvitationRejected> {

	public static final String TYPE = "TribeInvitation/rejected";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		// The only request type this class adds, placed in the shared set once when the class
		// initializes.
		REQUESTS.add(RequestActionTribeInvitationReject.TYPE);
	}

	@Override
	public Class<ModelTribeInvitationRejected> getModelClass() {
		return ModelTribeInvitationRejected.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
