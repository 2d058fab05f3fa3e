/*
 * Binds the "Report/markedSeen" type to ModelReportMarkedSeen. This class has no explicit
 * constructor and no request entries.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelReportMarkedSeen;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateReportMarkedSeen extends Message<ModelReportMarkedSeen> {

	public static final String TYPE = "Report/markedSeen";
	/**
	 * Nothing here adds to this set. getRequests hands back the shared field, so all instances
	 * report the same contents.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelReportMarkedSeen> getModelClass() {
		return ModelReportMarkedSeen.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
