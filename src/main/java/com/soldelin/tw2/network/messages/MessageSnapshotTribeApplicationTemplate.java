/*
 * Ties "Tribe/applicationTemplate" to ModelTribeApplicationTemplate. The linked request comes from
 * RequestSnapshotTribeGetApplicationTemplate, whose name has a Tribe prefix rather than the
 * TribeApplication prefix of the type string.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeApplicationTemplate;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeGetApplicationTemplate;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotTribeApplicationTemplate extends Message<ModelTribeApplicationTemplate> {

	public static final String TYPE = "Tribe/applicationTemplate";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotTribeGetApplicationTemplate.TYPE);
	}

	/**
	 * Returns the class literal that matches the generic argument of Message.
	 */
	@Override
	public Class<ModelTribeApplicationTemplate> getModelClass() {
		return ModelTribeApplicationTemplate.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
