/*
 * Maps Tribe/disbanded to a ModelTribeDisbanded body and records the tribe disband request as the
 * one it answers.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeDisbanded;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeDisband;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeDisbanded extends Message<ModelTribeDisbanded> {

	public static final String TYPE = "Tribe/disbanded";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		// Registered in a static block, so the entry exists from class initialization and all
		// instances share it.
		REQUESTS.add(RequestActionTribeDisband.TYPE);
	}

	@Override
	public Class<ModelTribeDisbanded> getModelClass() {
		return ModelTribeDisbanded.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
