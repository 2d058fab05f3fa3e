/*
 * Builds a TribeInvitation/getOwnInvitations request that has no data, only the type handed to the
 * Request constructor.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: TribeInvitation/getOwnInvitations
 */
public class RequestSnapshotTribeInvitationGetOwnInvitations extends Request {

	public static final String TYPE = "TribeInvitation/getOwnInvitations";

	public RequestSnapshotTribeInvitationGetOwnInvitations() {
		super(TYPE);
	}

}
