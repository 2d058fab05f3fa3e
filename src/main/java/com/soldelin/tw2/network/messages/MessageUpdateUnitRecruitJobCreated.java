/*
 * Maps Unit/recruitJobCreated to a ModelRecruitmentJob body. It registers no request type and can
 * be built empty or with its model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateUnitRecruitJobCreated extends Message<ModelRecruitmentJob> {

	public static final String TYPE = "Unit/recruitJobCreated";
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateUnitRecruitJobCreated() {
	}

	/**
	 * Stores the given model through setModel during construction.
	 */
	public MessageUpdateUnitRecruitJobCreated(ModelRecruitmentJob model) {
		setModel(model);
	}

	@Override
	public Class<ModelRecruitmentJob> getModelClass() {
		return ModelRecruitmentJob.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
