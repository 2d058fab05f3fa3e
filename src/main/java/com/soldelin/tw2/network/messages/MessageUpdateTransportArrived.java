/*
 * Maps the server message Transport/arrived to a ModelTransportArrived body. No static block fills
 * its request set, so getRequests hands back an empty set that every instance shares.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTransportArrived;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTransportArrived extends Message<ModelTransportArrived> {

	public static final String TYPE = "Transport/arrived";
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelTransportArrived> getModelClass() {
		return ModelTransportArrived.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
