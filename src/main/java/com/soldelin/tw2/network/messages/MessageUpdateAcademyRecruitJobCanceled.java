/*
 * Ties "Academy/recruitJobCanceled" to ModelRecruitJobCanceled, a model type that the Barracks
 * cancel message also uses. It links the academy cancel request and can be built with or without a
 * model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelRecruitJobCanceled;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionAcademyCancelRecruitJob;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateAcademyRecruitJobCanceled extends Message<ModelRecruitJobCanceled> {

	public static final String TYPE = "Academy/recruitJobCanceled";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionAcademyCancelRecruitJob.TYPE);
	}

	/**
	 * Leaves the model unset, so a later setModel call must supply it.
	 */
	public MessageUpdateAcademyRecruitJobCanceled() {
	}

	/**
	 * Passes the model to setModel unchecked, so a null argument is stored as given.
	 */
	public MessageUpdateAcademyRecruitJobCanceled(ModelRecruitJobCanceled model) {
		setModel(model);
	}

	@Override
	public Class<ModelRecruitJobCanceled> getModelClass() {
		return ModelRecruitJobCanceled.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
