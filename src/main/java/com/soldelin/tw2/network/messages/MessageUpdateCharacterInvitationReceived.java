/*
 * Ties "Character/invitationReceived" to ModelCharacterInvitationReceived and links no request
 * type.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCharacterInvitationReceived;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateCharacterInvitationReceived extends Message<ModelCharacterInvitationReceived> {

	public static final String TYPE = "Character/invitationReceived";
	/**
	 * Nothing here adds to this set, so getRequests returns it empty unless outside code fills it.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelCharacterInvitationReceived> getModelClass() {
		return ModelCharacterInvitationReceived.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
