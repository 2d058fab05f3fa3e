package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Report/getUpdates
 *
 * Reports changed since the given server time, at most count of them.
 */
public class RequestActionReportGetUpdates extends RequestAction {

	public static final String TYPE = "Report/getUpdates";

	public static final String PARAMETER_TIME = "time";
	public static final String PARAMETER_COUNT = "count";

	public RequestActionReportGetUpdates(int time, int count) {
		super(TYPE);
		addData(PARAMETER_TIME, time);
		addData(PARAMETER_COUNT, count);
	}

}
