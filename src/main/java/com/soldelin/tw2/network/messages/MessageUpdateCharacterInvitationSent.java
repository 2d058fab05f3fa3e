/*
 * Ties "Character/invitationSent" to ModelCharacterInvitationSent and links the invite-player
 * request type, which is named for the action rather than for the event.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCharacterInvitationSent;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionCharacterInvitePlayer;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateCharacterInvitationSent extends Message<ModelCharacterInvitationSent> {

	public static final String TYPE = "Character/invitationSent";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionCharacterInvitePlayer.TYPE);
	}

	@Override
	public Class<ModelCharacterInvitationSent> getModelClass() {
		return ModelCharacterInvitationSent.class;
	}

	@Override
	public Set<String> getRequests() {
		// Returns the static set itself, shared by all instances.
		return REQUESTS;
	}

}
