/*
 * Ties "Tribe/log" to ModelTribeLog and links one request type, RequestSnapshotTribeGetLog.TYPE.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeLog;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeGetLog;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotTribeLog extends Message<ModelTribeLog> {

	public static final String TYPE = "Tribe/log";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotTribeGetLog.TYPE);
	}

	@Override
	public Class<ModelTribeLog> getModelClass() {
		return ModelTribeLog.class;
	}

	/**
	 * Returns the shared static set, not a copy.
	 */
	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
