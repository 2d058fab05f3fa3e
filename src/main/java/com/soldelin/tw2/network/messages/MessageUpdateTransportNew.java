/*
 * Maps the Transport/new message to a ModelTransport body, the same model class the canceled
 * message uses, and links it to the send-resources trading request.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTransport;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTradingSendResources;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTransportNew extends Message<ModelTransport> {

	public static final String TYPE = "Transport/new";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		// Added once in the static initializer; every instance's getRequests returns this same
		// set.
		REQUESTS.add(RequestActionTradingSendResources.TYPE);
	}

	@Override
	public Class<ModelTransport> getModelClass() {
		return ModelTransport.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
