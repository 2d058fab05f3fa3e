/*
 * Ties "Barracks/recruitJobCreated" to ModelRecruitmentJob, shared with the Academy recruit
 * message. It links the barracks recruit request and offers both an empty constructor and a
 * model-taking one.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionBarracksRecruit;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateBarracksRecruitJobCreated extends Message<ModelRecruitmentJob> {

	public static final String TYPE = "Barracks/recruitJobCreated";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionBarracksRecruit.TYPE);
	}

	public MessageUpdateBarracksRecruitJobCreated() {
	}

	/**
	 * Passes the model straight to the inherited setModel.
	 */
	public MessageUpdateBarracksRecruitJobCreated(ModelRecruitmentJob model) {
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
