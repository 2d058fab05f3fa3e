package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Report/markRead
 *
 * Sent under the same key, "reports", that Report/markedRead sends back.
 */
public class RequestActionReportMarkRead extends RequestAction {

	public static final String TYPE = "Report/markRead";

	public static final String PARAMETER_REPORTS = "reports";

	public RequestActionReportMarkRead(Integer[] reports) {
		super(TYPE);
		addData(PARAMETER_REPORTS, reports);
	}

}
