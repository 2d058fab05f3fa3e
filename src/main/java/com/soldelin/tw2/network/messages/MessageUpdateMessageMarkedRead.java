/*
 * Binds the "Message/markedRead" type to ModelMessageMarkedRead. This class has no explicit
 * constructor and no request entries.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelMessageMarkedRead;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateMessageMarkedRead extends Message<ModelMessageMarkedRead> {

	public static final String TYPE = "Message/markedRead";
	/**
	 * Nothing here adds to this set. getRequests returns it directly, so every instance reports
	 * the same contents.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelMessageMarkedRead> getModelClass() {
		return ModelMessageMarkedRead.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
