package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.data.Model;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeJoin;

import java.util.HashSet;
import java.util.Set;

/**
 * Carries nothing that the client reads: the answer that the request is done.
 */
public class MessageUpdateTribeJoined extends Message<Model> {

	public static final String TYPE = "Tribe/joined";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionTribeJoin.TYPE);
	}

	@Override
	public Class<Model> getModelClass() {
		return Model.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
