/*
 * Ties the server type Building/queue to ModelBuildingQueue, which Message.parse fills through
 * Gson, and marks it as the answer to RequestDataBuildingGetQueue.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestDataBuildingGetQueue;

import java.util.HashSet;
import java.util.Set;

public class MessageDataBuildingQueue extends Message<ModelBuildingQueue> {

	public static final String TYPE = "Building/queue";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestDataBuildingGetQueue.TYPE);
	}

	public MessageDataBuildingQueue() {
	}

	/**
	 * Wraps an already built queue model without parsing, so getModel returns it as given.
	 */
	public MessageDataBuildingQueue(ModelBuildingQueue model) {
		setModel(model);
	}

	@Override
	public Class<ModelBuildingQueue> getModelClass() {
		return ModelBuildingQueue.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
