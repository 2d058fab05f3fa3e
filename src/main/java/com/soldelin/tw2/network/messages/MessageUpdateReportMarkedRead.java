/*
 * Pairs the "Report/markedRead" type with ModelReportMarkedRead and links it to the report
 * mark-read request. This is the only report marking message here that names a request.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelReportMarkedRead;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionReportMarkRead;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateReportMarkedRead extends Message<ModelReportMarkedRead> {

	public static final String TYPE = "Report/markedRead";
	/**
	 * Holds one entry after the static block runs at class initialization. getRequests returns
	 * this same shared set.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionReportMarkRead.TYPE);
	}

	@Override
	public Class<ModelReportMarkedRead> getModelClass() {
		return ModelReportMarkedRead.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
