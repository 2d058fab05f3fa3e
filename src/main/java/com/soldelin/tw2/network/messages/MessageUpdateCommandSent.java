/*
 * Maps the "Command/sent" type to ModelCommand and links it to the custom-army send request.
 * ModelCommand is also the payload of MessageUpdateCommandIncoming, so only TYPE and REQUESTS tell
 * the two apart.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCommand;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionCommandSendCustomArmy;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateCommandSent extends Message<ModelCommand> {

	public static final String TYPE = "Command/sent";
	/**
	 * The static block fills this set once with a single request type. All instances share it
	 * through getRequests.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionCommandSendCustomArmy.TYPE);
	}

	@Override
	public Class<ModelCommand> getModelClass() {
		return ModelCommand.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
