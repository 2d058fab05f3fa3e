/*
 * Binds the "Statue/recruitJobCreated" type to ModelRecruitmentJob, which also serves
 * MessageUpdatePreceptoryRecruitJobCreated. Only TYPE distinguishes the two classes.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateStatueRecruitJobCreated extends Message<ModelRecruitmentJob> {

	public static final String TYPE = "Statue/recruitJobCreated";
	/**
	 * Nothing here adds to this set, so it stays empty unless filled elsewhere. All instances
	 * share it through getRequests.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateStatueRecruitJobCreated() {
	}

	public MessageUpdateStatueRecruitJobCreated(ModelRecruitmentJob model) {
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
