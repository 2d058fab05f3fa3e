/*
 * Ties "TribeApplication/ownApplications" to ModelTribeApplicationOwnApplications and links it to
 * the single request type RequestSnapshotTribeApplicationGetOwnApplications.TYPE.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeApplicationOwnApplications;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeApplicationGetOwnApplications;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotTribeApplicationOwnApplications extends Message<ModelTribeApplicationOwnApplications> {

	public static final String TYPE = "TribeApplication/ownApplications";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotTribeApplicationGetOwnApplications.TYPE);
	}

	@Override
	public Class<ModelTribeApplicationOwnApplications> getModelClass() {
		return ModelTribeApplicationOwnApplications.class;
	}

	/**
	 * Returns the static set itself, so callers that modify it alter what every instance reports.
	 */
	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
