/*
 * Pairs the "Scouting/sent" type with ModelScoutingSent and links it to the send-spies request.
 * That link is registered once by the static block.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelScoutingSent;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionScoutingSendSpies;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateScoutingSent extends Message<ModelScoutingSent> {

	public static final String TYPE = "Scouting/sent";
	/**
	 * Holds one entry after class initialization. getRequests returns this shared set rather than
	 * a copy.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionScoutingSendSpies.TYPE);
	}

	@Override
	public Class<ModelScoutingSent> getModelClass() {
		return ModelScoutingSent.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
