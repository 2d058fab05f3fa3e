/*
 * Builds a Tribe/allowApplications request that carries one Boolean flag, which the constructor
 * passes unchanged to addData under the "allow" key.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Tribe/allowApplications
 */
public class RequestActionTribeAllowApplications extends Request {

	public final static String TYPE = "Tribe/allowApplications";

	public final static String PARAMETER_ALLOW = "allow";

	//Ingoing data
	//allow;

	public RequestActionTribeAllowApplications(Boolean allow) {
		super(TYPE);

		addData(PARAMETER_ALLOW, allow);
	}

}
