/*
 * Ties "Character/invitationWithdrawn" to ModelCharacterInvitationWithdrawn and links the
 * withdraw-invitation request type. It has only the implicit no-argument constructor.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCharacterInvitationWithdrawn;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionCharacterWithdrawInvitation;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateCharacterInvitationWithdrawn extends Message<ModelCharacterInvitationWithdrawn> {

	public static final String TYPE = "Character/invitationWithdrawn";
	/**
	 * A mutable static HashSet with one entry, added when the class loads.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionCharacterWithdrawInvitation.TYPE);
	}

	@Override
	public Class<ModelCharacterInvitationWithdrawn> getModelClass() {
		return ModelCharacterInvitationWithdrawn.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
