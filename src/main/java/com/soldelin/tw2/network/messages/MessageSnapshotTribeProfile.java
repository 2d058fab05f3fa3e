/*
 * Ties "Tribe/profile" to ModelTribeProfile and links one request type,
 * RequestSnapshotTribeGetProfile.TYPE.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeProfile;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeGetProfile;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotTribeProfile extends Message<ModelTribeProfile> {

	public static final String TYPE = "Tribe/profile";
	/**
	 * Static and mutable; the static block adds its single entry when the class loads.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotTribeGetProfile.TYPE);
	}

	@Override
	public Class<ModelTribeProfile> getModelClass() {
		return ModelTribeProfile.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
