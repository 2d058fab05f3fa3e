/*
 * Binds the "Message/deleted" type to ModelMessageDeleted. It has no explicit constructor and no
 * request entries.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelMessageDeleted;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateMessageDeleted extends Message<ModelMessageDeleted> {

	public static final String TYPE = "Message/deleted";
	/**
	 * This class adds nothing to this set. getRequests returns this single shared instance for
	 * every object.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelMessageDeleted> getModelClass() {
		return ModelMessageDeleted.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
