/*
 * Maps TribeNews/created to a ModelTribeNewsCreated body and registers the tribe news-create
 * request for it.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeNewsCreated;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeNewsCreate;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeNewsCreated extends Message<ModelTribeNewsCreated> {

	public static final String TYPE = "TribeNews/created";
	/**
	 * One set serves the whole class; the static block below fills it and getRequests hands it out
	 * unchanged.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionTribeNewsCreate.TYPE);
	}

	@Override
	public Class<ModelTribeNewsCreated> getModelClass() {
		return ModelTribeNewsCreated.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
