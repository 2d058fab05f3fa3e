/*
 * Ties "Character/invitationAccepted" to ModelCharacterInvitationAccepted and links the
 * accept-invitation request type. It has only the implicit no-argument constructor.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCharacterInvitationAccepted;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionCharacterAcceptInvitation;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateCharacterInvitationAccepted extends Message<ModelCharacterInvitationAccepted> {

	public static final String TYPE = "Character/invitationAccepted";
	/**
	 * Filled with one entry by the static block and returned as the same object by getRequests.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionCharacterAcceptInvitation.TYPE);
	}

	@Override
	public Class<ModelCharacterInvitationAccepted> getModelClass() {
		return ModelCharacterInvitationAccepted.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
