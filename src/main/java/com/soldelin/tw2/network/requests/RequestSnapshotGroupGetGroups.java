/*
 * Builds a Group/getGroups request with no data beyond its TYPE.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Group/getGroups
 */
public class RequestSnapshotGroupGetGroups extends Request {

	public final static String TYPE = "Group/getGroups";

	public RequestSnapshotGroupGetGroups() {
		super(TYPE);
	}

}
