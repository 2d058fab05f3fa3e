/*
 * Binds the "Hospital/released" type to ModelHospitalReleased. It can be built empty or with a
 * model, which is stored through the inherited setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelHospitalReleased;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateHospitalReleased extends Message<ModelHospitalReleased> {

	public static final String TYPE = "Hospital/released";
	/**
	 * Left empty by this class. getRequests returns this shared set, so any entries added by other
	 * code show up for every instance.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateHospitalReleased() {
	}

	public MessageUpdateHospitalReleased(ModelHospitalReleased model) {
		setModel(model);
	}

	@Override
	public Class<ModelHospitalReleased> getModelClass() {
		return ModelHospitalReleased.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
