/*
 * Maps TribeInvitation/accepted to a ModelTribeInvitationAccepted body and pairs it with the tribe
 * invitation-accept request.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeInvitationAccepted;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeInvitationAccept;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeInvitationAccepted extends Message<ModelTribeInvitationAccepted> {

	public static final String TYPE = "TribeInvitation/accepted";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionTribeInvitationAccept.TYPE);
	}

	@Override
	public Class<ModelTribeInvitationAccepted> getModelClass() {
		return ModelTribeInvitationAccepted.class;
	}

	@Override
	public Set<String> getRequests() {
		// Returns the static set itself, not a copy, so changes made through the result reach
		// every instance.
		return REQUESTS;
	}

}
