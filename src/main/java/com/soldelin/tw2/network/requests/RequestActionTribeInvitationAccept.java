/*
 * Builds a TribeInvitation/accept request whose only data is the invitation id, added under
 * invitation_id after TYPE goes up.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: TribeInvitation/accept
 */
public class RequestActionTribeInvitationAccept extends RequestAction {

	public static final String TYPE = "TribeInvitation/accept";

	public static final String PARAMETER_INVITATION_ID = "invitation_id";

	public RequestActionTribeInvitationAccept(int invitationId) {
		super(TYPE);
		addData(PARAMETER_INVITATION_ID, invitationId);
	}

}
