/*
 * Ties "TribeInvitation/ownInvitations" to ModelTribeInvitationOwnInvitations and links one
 * request type, RequestSnapshotTribeInvitationGetOwnInvitations.TYPE.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeInvitationOwnInvitations;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeInvitationGetOwnInvitations;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotTribeInvitationOwnInvitations extends Message<ModelTribeInvitationOwnInvitations> {

	public static final String TYPE = "TribeInvitation/ownInvitations";
	/**
	 * A mutable HashSet shared by all instances; the static block adds its only entry when the
	 * class loads.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotTribeInvitationGetOwnInvitations.TYPE);
	}

	@Override
	public Class<ModelTribeInvitationOwnInvitations> getModelClass() {
		return ModelTribeInvitationOwnInvitations.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
