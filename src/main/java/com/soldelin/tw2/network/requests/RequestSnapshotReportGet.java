/*
 * Builds a Report/get request whose only data is the report id, added under the id key.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Report/get
 */
public class RequestSnapshotReportGet extends Request {

	public static final String TYPE = "Report/get";

	public static final String PARAMETER_ID = "id";

	public RequestSnapshotReportGet(int id) {
		super(TYPE);
		addData(PARAMETER_ID, id);
	}

}
