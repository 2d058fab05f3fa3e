/*
 * Pairs the "Report/updates" type with ModelReportUpdates and links it to the get-updates request.
 * The link is registered in the static block before any instance is made.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelReportUpdates;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionReportGetUpdates;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateReportUpdates extends Message<ModelReportUpdates> {

	public static final String TYPE = "Report/updates";
	/**
	 * Holds one request type after class initialization. The set is mutable and static, and every
	 * instance returns this same object.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionReportGetUpdates.TYPE);
	}

	@Override
	public Class<ModelReportUpdates> getModelClass() {
		return ModelReportUpdates.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
