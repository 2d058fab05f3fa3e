/*
 * Links the "Preceptory/recruitJobCanceled" type to ModelRecruitJobCanceled and to the preceptory
 * cancel-recruit-job request. MessageUpdateStatueRecruitJobCanceled uses the same payload class
 * but registers no request.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelRecruitJobCanceled;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionPreceptoryCancelRecruitJob;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdatePreceptoryRecruitJobCanceled extends Message<ModelRecruitJobCanceled> {

	public static final String TYPE = "Preceptory/recruitJobCanceled";
	/**
	 * Filled once by the static block. getRequests returns this same set for every instance.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionPreceptoryCancelRecruitJob.TYPE);
	}

	public MessageUpdatePreceptoryRecruitJobCanceled() {
	}

	/**
	 * Stores the given payload through setModel, so a filled message can be built in one call.
	 */
	public MessageUpdatePreceptoryRecruitJobCanceled(ModelRecruitJobCanceled model) {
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
