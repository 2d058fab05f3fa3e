/*
 * Ties "Academy/recruitJobCreated" to ModelRecruitmentJob, the same model type used by the
 * Barracks recruit message. It links the academy recruit request and offers an empty constructor
 * and one that takes a model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionAcademyRecruit;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateAcademyRecruitJobCreated extends Message<ModelRecruitmentJob> {

	public static final String TYPE = "Academy/recruitJobCreated";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionAcademyRecruit.TYPE);
	}

	public MessageUpdateAcademyRecruitJobCreated() {
	}

	/**
	 * Stores the model through the inherited setModel without any check of its own.
	 */
	public MessageUpdateAcademyRecruitJobCreated(ModelRecruitmentJob model) {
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
