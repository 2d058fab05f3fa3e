/*
 * Binds the "Tracking/snippetEvent" type to ModelTrackingSnippetEvent. It can be built empty or
 * with a model, which is stored through the inherited setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTrackingSnippetEvent;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTrackingSnippetEvent extends Message<ModelTrackingSnippetEvent> {

	public static final String TYPE = "Tracking/snippetEvent";
	/**
	 * No request type is added in this class, so this set stays empty unless filled elsewhere.
	 * Every instance returns this same static set from getRequests.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateTrackingSnippetEvent() {
	}

	public MessageUpdateTrackingSnippetEvent(ModelTrackingSnippetEvent model) {
		setModel(model);
	}

	@Override
	public Class<ModelTrackingSnippetEvent> getModelClass() {
		return ModelTrackingSnippetEvent.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
