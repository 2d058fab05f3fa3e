/*
 * Builds a TribeInvitation/reject request. It uses the same single invitation_id key as the accept
 * request, filled from the constructor argument.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: TribeInvitation/reject
 */
public class RequestActionTribeInvitationReject extends RequestAction {

	public static final String TYPE = "TribeInvitation/reject";

	public static final String PARAMETER_INVITATION_ID = "invitation_id";

	public RequestActionTribeInvitationReject(int invitationId) {
		super(TYPE);
		addData(PARAMETER_INVITATION_ID, invitationId);
	}

}
