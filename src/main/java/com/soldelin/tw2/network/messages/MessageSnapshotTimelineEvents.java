/*
 * Ties "Timeline/events" to ModelTimelineEvents and links one request type; besides the empty
 * constructor, it offers one that stores a given model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTimelineEvents;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotTimelineListEvents;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotTimelineEvents extends Message<ModelTimelineEvents> {

	public static final String TYPE = "Timeline/events";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotTimelineListEvents.TYPE);
	}

	public MessageSnapshotTimelineEvents() {
	}

	/**
	 * Passes the model straight to the inherited setModel; nothing here checks it for null.
	 */
	public MessageSnapshotTimelineEvents(ModelTimelineEvents model) {
		setModel(model);
	}

	@Override
	public Class<ModelTimelineEvents> getModelClass() {
		return ModelTimelineEvents.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
