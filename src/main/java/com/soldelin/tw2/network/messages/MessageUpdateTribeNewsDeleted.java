/*
 * Maps TribeNews/deleted to a ModelTribeNewsDeleted body and registers the tribe news-delete
 * request for it.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeNewsDeleted;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeNewsDelete;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeNewsDeleted extends Message<ModelTribeNewsDeleted> {

	public static final String TYPE = "TribeNews/deleted";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		// Runs once at class initialization, after which the set holds this one request type.
		REQUESTS.add(RequestActionTribeNewsDelete.TYPE);
	}

	@Override
	public Class<ModelTribeNewsDeleted> getModelClass() {
		return ModelTribeNewsDeleted.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
