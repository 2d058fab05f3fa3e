/*
 * Binds the "Hospital/healed" type to ModelHospitalHealed. It offers an empty constructor and one
 * that stores a model through the inherited setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelHospitalHealed;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateHospitalHealed extends Message<ModelHospitalHealed> {

	public static final String TYPE = "Hospital/healed";
	/**
	 * This class adds no entries, so getRequests reports an empty set unless other code adds to
	 * this shared static field.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateHospitalHealed() {
	}

	public MessageUpdateHospitalHealed(ModelHospitalHealed model) {
		setModel(model);
	}

	@Override
	public Class<ModelHospitalHealed> getModelClass() {
		return ModelHospitalHealed.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
