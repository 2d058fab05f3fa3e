/*
 * Builds a Tribe/leave request that adds no data beyond its TYPE.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Tribe/leave
 */
public class RequestActionTribeLeave extends RequestAction {

	public static final String TYPE = "Tribe/leave";

	public RequestActionTribeLeave() {
		super(TYPE);
	}

}
