/*
 * Ties "Character/invitationDeclined" to ModelCharacterInvitationDeclined and links the
 * decline-invitation request type. It has only the implicit no-argument constructor.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCharacterInvitationDeclined;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionCharacterDeclineInvitation;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateCharacterInvitationDeclined extends Message<ModelCharacterInvitationDeclined> {

	public static final String TYPE = "Character/invitationDeclined";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionCharacterDeclineInvitation.TYPE);
	}

	@Override
	public Class<ModelCharacterInvitationDeclined> getModelClass() {
		return ModelCharacterInvitationDeclined.class;
	}

	@Override
	public Set<String> getRequests() {
		// Returns the shared static set, so changes made by any caller are seen by every instance.
		return REQUESTS;
	}

}
