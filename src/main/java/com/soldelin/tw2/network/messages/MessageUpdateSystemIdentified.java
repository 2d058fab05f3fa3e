/*
 * Pairs the "System/identified" type with ModelSystemIdentified and links it to the
 * system-identify request. It can be built empty or with a model, which is stored through the
 * inherited setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelSystemIdentified;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionSystemIdentify;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateSystemIdentified extends Message<ModelSystemIdentified> {

	public static final String TYPE = "System/identified";
	/**
	 * Filled once by the static block when the class initializes. getRequests returns this same
	 * set for every instance.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionSystemIdentify.TYPE);
	}

	public MessageUpdateSystemIdentified() {
	}

	public MessageUpdateSystemIdentified(ModelSystemIdentified model) {
		setModel(model);
	}

	@Override
	public Class<ModelSystemIdentified> getModelClass() {
		return ModelSystemIdentified.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
