/*
 * Binds the "Message/unmarkedRead" type to ModelMessageUnmarkedRead. This class has no explicit
 * constructor and no request entries.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelMessageUnmarkedRead;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateMessageUnmarkedRead extends Message<ModelMessageUnmarkedRead> {

	public static final String TYPE = "Message/unmarkedRead";
	/**
	 * Nothing in this class adds to this set. getRequests returns the shared field itself rather
	 * than a copy.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelMessageUnmarkedRead> getModelClass() {
		return ModelMessageUnmarkedRead.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
