/*
 * Binds the "Icon/command" type to ModelIconCommand. This class has no explicit constructor and no
 * request entries.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelIconCommand;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateIconCommand extends Message<ModelIconCommand> {

	public static final String TYPE = "Icon/command";
	/**
	 * Nothing in this class adds to this set. It is the one instance returned by getRequests for
	 * all objects.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelIconCommand> getModelClass() {
		return ModelIconCommand.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
