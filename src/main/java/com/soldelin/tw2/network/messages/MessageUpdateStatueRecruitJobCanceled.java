/*
 * Binds the "Statue/recruitJobCanceled" type to ModelRecruitJobCanceled, the same payload class
 * used by the preceptory cancel message. This class registers no request, while the preceptory one
 * does.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelRecruitJobCanceled;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateStatueRecruitJobCanceled extends Message<ModelRecruitJobCanceled> {

	public static final String TYPE = "Statue/recruitJobCanceled";
	/**
	 * Left empty by this class. getRequests returns this shared set for every instance.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateStatueRecruitJobCanceled() {
	}

	public MessageUpdateStatueRecruitJobCanceled(ModelRecruitJobCanceled model) {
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
