/*
 * Maps TribeApplication/created to a ModelTribeApplicationCreated body and pairs it with the tribe
 * application-create request.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeApplicationCreated;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeApplicationCreate;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeApplicationCreated extends Message<ModelTribeApplicationCreated> {

	public static final String TYPE = "TribeApplication/created";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		// Filled once when the class initializes; the HashSet keeps a single copy if the same type
		// is added again.
		REQUESTS.add(RequestActionTribeApplicationCreate.TYPE);
	}

	@Override
	public Class<ModelTribeApplicationCreated> getModelClass() {
		return ModelTribeApplicationCreated.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
