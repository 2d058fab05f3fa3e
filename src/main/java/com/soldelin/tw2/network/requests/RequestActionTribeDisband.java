/*
 * Builds a Tribe/disband request that adds no data; the superclass receives only its TYPE.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Tribe/disband
 */
public class RequestActionTribeDisband extends RequestAction {

	public static final String TYPE = "Tribe/disband";

	public RequestActionTribeDisband() {
		super(TYPE);
	}

}
