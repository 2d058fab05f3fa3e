/*
 * Ties "Command/cancelled" to ModelCommandCancelled and links the command-cancel request type. It
 * has only the implicit no-argument constructor.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCommandCancelled;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionCommandCancel;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateCommandCancelled extends Message<ModelCommandCancelled> {

	public static final String TYPE = "Command/cancelled";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionCommandCancel.TYPE);
	}

	@Override
	public Class<ModelCommandCancelled> getModelClass() {
		return ModelCommandCancelled.class;
	}

	@Override
	public Set<String> getRequests() {
		// Returns the shared static set, not a copy, so a change by one caller is seen everywhere.
		return REQUESTS;
	}

}
