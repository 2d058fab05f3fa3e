/*
 * Ties "Building/jobCancelled" to ModelBuildingJobCancelled and links the building cancel-job
 * request type. It can be built empty or around a model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelBuildingJobCancelled;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionBuildingCancelJob;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateBuildingJobCancelled extends Message<ModelBuildingJobCancelled> {

	/**
	 * The spelling "Cancelled" here differs from "Canceled" in the recruit-job types, so matching
	 * on these strings must use each one exactly as written.
	 */
	public static final String TYPE = "Building/jobCancelled";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionBuildingCancelJob.TYPE);
	}

	public MessageUpdateBuildingJobCancelled() {
	}

	/**
	 * Stores the model through setModel, unchecked.
	 */
	public MessageUpdateBuildingJobCancelled(ModelBuildingJobCancelled model) {
		setModel(model);
	}

	@Override
	public Class<ModelBuildingJobCancelled> getModelClass() {
		return ModelBuildingJobCancelled.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
