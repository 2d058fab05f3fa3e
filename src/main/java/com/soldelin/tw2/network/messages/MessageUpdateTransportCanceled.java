/*
 * Maps the Transport/canceled message to a ModelTransport body and registers the trading
 * cancel-transport request as the request it answers.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTransport;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTradingCancelTransport;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTransportCanceled extends Message<ModelTransport> {

	public static final String TYPE = "Transport/canceled";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		// The static block runs once when the class initializes, so the shared REQUESTS set holds
		// this type before any instance exists.
		REQUESTS.add(RequestActionTradingCancelTransport.TYPE);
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
