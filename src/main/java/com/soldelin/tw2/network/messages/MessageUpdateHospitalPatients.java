/*
 * Links the "Hospital/patients" type to ModelHospitalPatients and to the get-patients request. The
 * request link is registered in the static block, so it is present before any instance exists.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelHospitalPatients;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionHospitalGetPatients;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateHospitalPatients extends Message<ModelHospitalPatients> {

	public static final String TYPE = "Hospital/patients";
	/**
	 * Holds one request type after class initialization. It is shared by all instances because
	 * getRequests returns the field itself.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionHospitalGetPatients.TYPE);
	}

	public MessageUpdateHospitalPatients() {
	}

	/**
	 * Stores the given payload through the inherited setModel, so callers can build a filled
	 * message in one step.
	 */
	public MessageUpdateHospitalPatients(ModelHospitalPatients model) {
		setModel(model);
	}

	@Override
	public Class<ModelHospitalPatients> getModelClass() {
		return ModelHospitalPatients.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
