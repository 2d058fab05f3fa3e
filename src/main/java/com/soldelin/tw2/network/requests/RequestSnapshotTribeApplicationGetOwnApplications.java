/*
 * Builds a TribeApplication/getOwnApplications request that carries no data: the constructor only
 * passes the type to Request.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: TribeApplication/getOwnApplications
 */
public class RequestSnapshotTribeApplicationGetOwnApplications extends Request {

	public static final String TYPE = "TribeApplication/getOwnApplications";

	public RequestSnapshotTribeApplicationGetOwnApplications() {
		super(TYPE);
	}

}
