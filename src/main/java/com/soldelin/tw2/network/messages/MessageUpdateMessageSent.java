/*
 * Pairs the "Message/sent" type with ModelMessageSent and links it to the message-send request.
 * The link is registered once by the static block.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelMessageSent;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionMessageSend;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateMessageSent extends Message<ModelMessageSent> {

	public static final String TYPE = "Message/sent";
	/**
	 * Holds one entry after class initialization. The set is static and mutable, and every
	 * instance returns this same object from getRequests.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionMessageSend.TYPE);
	}

	@Override
	public Class<ModelMessageSent> getModelClass() {
		return ModelMessageSent.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
