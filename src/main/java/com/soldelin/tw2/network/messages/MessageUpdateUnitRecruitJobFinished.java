/*
 * Maps Unit/recruitJobFinished to a ModelUnitRecruitJobFinished body. It is the one message here
 * linked to three requests: the complete-instantly requests of the barracks, the academy and the
 * preceptory all map to it.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelUnitRecruitJobFinished;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionAcademyCompleteInstantly;
import com.soldelin.tw2.network.requests.RequestActionBarracksCompleteInstantly;
import com.soldelin.tw2.network.requests.RequestActionPreceptoryCompleteInstantly;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateUnitRecruitJobFinished extends Message<ModelUnitRecruitJobFinished> {

	public static final String TYPE = "Unit/recruitJobFinished";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		// Each add links one building's complete-instantly request to this message. The HashSet
		// keeps every distinct type string once.
		REQUESTS.add(RequestActionBarracksCompleteInstantly.TYPE);
		REQUESTS.add(RequestActionAcademyCompleteInstantly.TYPE);
		REQUESTS.add(RequestActionPreceptoryCompleteInstantly.TYPE);
	}

	/**
	 * Builds the message without a model; setModel fills it later.
	 */
	public MessageUpdateUnitRecruitJobFinished() {
	}

	public MessageUpdateUnitRecruitJobFinished(ModelUnitRecruitJobFinished model) {
		setModel(model);
	}

	@Override
	public Class<ModelUnitRecruitJobFinished> getModelClass() {
		return ModelUnitRecruitJobFinished.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
