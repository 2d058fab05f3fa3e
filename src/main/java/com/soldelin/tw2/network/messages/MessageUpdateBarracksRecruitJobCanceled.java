/*
 * Ties "Barracks/recruitJobCanceled" to ModelRecruitJobCanceled, the same model type as the
 * Academy cancel message. It links the barracks cancel request and can be built with or without a
 * model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelRecruitJobCanceled;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionBarracksCancelRecruitJob;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateBarracksRecruitJobCanceled extends Message<ModelRecruitJobCanceled> {

	public static final String TYPE = "Barracks/recruitJobCanceled";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionBarracksCancelRecruitJob.TYPE);
	}

	/**
	 * Leaves the model unset until setModel is called.
	 */
	public MessageUpdateBarracksRecruitJobCanceled() {
	}

	/**
	 * Stores the model through the inherited setModel with no null check here.
	 */
	public MessageUpdateBarracksRecruitJobCanceled(ModelRecruitJobCanceled model) {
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
