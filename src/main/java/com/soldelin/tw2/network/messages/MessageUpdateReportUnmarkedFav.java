/*
 * Binds the "Report/unmarkedFav" type to ModelReportUnmarkedFav. This class has no explicit
 * constructor and no request entries.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelReportUnmarkedFav;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateReportUnmarkedFav extends Message<ModelReportUnmarkedFav> {

	public static final String TYPE = "Report/unmarkedFav";
	/**
	 * Nothing in this class adds to this set. It is shared across all instances because
	 * getRequests returns the field itself.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelReportUnmarkedFav> getModelClass() {
		return ModelReportUnmarkedFav.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
