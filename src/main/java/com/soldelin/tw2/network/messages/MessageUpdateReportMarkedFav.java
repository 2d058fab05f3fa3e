/*
 * Binds the "Report/markedFav" type to ModelReportMarkedFav. This class has no explicit
 * constructor and no request entries.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelReportMarkedFav;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateReportMarkedFav extends Message<ModelReportMarkedFav> {

	public static final String TYPE = "Report/markedFav";
	/**
	 * Left empty by this class. The static field is shared by all instances through getRequests.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelReportMarkedFav> getModelClass() {
		return ModelReportMarkedFav.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
