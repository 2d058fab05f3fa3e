/*
 * Binds the "System/welcome" type to ModelSystemWelcome. It offers an empty constructor and one
 * that stores a model through the inherited setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelSystemWelcome;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateSystemWelcome extends Message<ModelSystemWelcome> {

	public static final String TYPE = "System/welcome";
	/**
	 * This class adds nothing to this set. getRequests returns this single shared instance, so all
	 * objects report the same contents.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateSystemWelcome() {
	}

	public MessageUpdateSystemWelcome(ModelSystemWelcome model) {
		setModel(model);
	}

	@Override
	public Class<ModelSystemWelcome> getModelClass() {
		return ModelSystemWelcome.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
