/*
 * Binds the "Hospital/newPatient" type to ModelHospitalNewPatient. Instances start either without
 * a model or with one passed to setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelHospitalNewPatient;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateHospitalNewPatient extends Message<ModelHospitalNewPatient> {

	public static final String TYPE = "Hospital/newPatient";
	/**
	 * Nothing here adds to this set, so it stays empty unless filled elsewhere. Every instance
	 * returns this same set from getRequests.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateHospitalNewPatient() {
	}

	public MessageUpdateHospitalNewPatient(ModelHospitalNewPatient model) {
		setModel(model);
	}

	@Override
	public Class<ModelHospitalNewPatient> getModelClass() {
		return ModelHospitalNewPatient.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
