/*
 * Binds the "Report/deleted" type to ModelReportDeleted. This class has no explicit constructor
 * and no request entries.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelReportDeleted;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateReportDeleted extends Message<ModelReportDeleted> {

	public static final String TYPE = "Report/deleted";
	/**
	 * Nothing in this class adds to this set. Every instance returns the same object from
	 * getRequests.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelReportDeleted> getModelClass() {
		return ModelReportDeleted.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
