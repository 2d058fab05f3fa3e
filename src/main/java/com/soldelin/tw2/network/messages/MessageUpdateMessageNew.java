/*
 * Binds the "Message/new" type to ModelMessageNew. It has no explicit constructor and no request
 * entries of its own.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelMessageNew;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateMessageNew extends Message<ModelMessageNew> {

	public static final String TYPE = "Message/new";
	/**
	 * This class never fills this set. It is shared by all instances through getRequests.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelMessageNew> getModelClass() {
		return ModelMessageNew.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
