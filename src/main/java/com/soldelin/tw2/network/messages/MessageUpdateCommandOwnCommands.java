/*
 * Pairs the "Command/ownCommands" type with the ModelCommandOwnCommands payload. It also links the
 * type to the request that fetches own commands.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCommandOwnCommands;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionCommandGetOwnCommands;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateCommandOwnCommands extends Message<ModelCommandOwnCommands> {

	public static final String TYPE = "Command/ownCommands";
	/**
	 * Filled once by the static block below when the class is initialized. getRequests returns
	 * this same set for every instance, not a copy.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionCommandGetOwnCommands.TYPE);
	}

	@Override
	public Class<ModelCommandOwnCommands> getModelClass() {
		return ModelCommandOwnCommands.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
