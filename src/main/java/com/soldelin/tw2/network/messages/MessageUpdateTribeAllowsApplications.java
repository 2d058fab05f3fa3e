/*
 * Maps Tribe/allowsApplications to a ModelTribeAllowsApplications body and lists the
 * allow-applications tribe request as the one it answers.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeAllowsApplications;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeAllowApplications;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeAllowsApplications extends Message<ModelTribeAllowsApplications> {

	public static final String TYPE = "Tribe/allowsApplications";
	/**
	 * Static and mutable: all instances share this one HashSet, so any add changes what
	 * getRequests returns for every instance.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionTribeAllowApplications.TYPE);
	}

	@Override
	public Class<ModelTribeAllowsApplications> getModelClass() {
		return ModelTribeAllowsApplications.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
