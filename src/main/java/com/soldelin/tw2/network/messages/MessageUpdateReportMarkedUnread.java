/*
 * Binds the "Report/markedUnread" type to ModelReportMarkedUnread. This class has no explicit
 * constructor and no request entries.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelReportMarkedUnread;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateReportMarkedUnread extends Message<ModelReportMarkedUnread> {

	public static final String TYPE = "Report/markedUnread";
	/**
	 * This class adds nothing to this set. Every instance returns this single shared object from
	 * getRequests.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelReportMarkedUnread> getModelClass() {
		return ModelReportMarkedUnread.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
