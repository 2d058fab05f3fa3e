/*
 * Binds the "Scouting/recruitingCanceled" type to ModelScoutingRecruitingCanceled. Instances start
 * either without a model or with one stored through setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelScoutingRecruitingCanceled;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateScoutingRecruitingCanceled extends Message<ModelScoutingRecruitingCanceled> {

	public static final String TYPE = "Scouting/recruitingCanceled";
	/**
	 * This class adds no entries, unlike MessageUpdateScoutingSent, which lists the send-spies
	 * request. This set stays empty unless filled elsewhere, and every instance returns it.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateScoutingRecruitingCanceled() {
	}

	public MessageUpdateScoutingRecruitingCanceled(ModelScoutingRecruitingCanceled model) {
		setModel(model);
	}

	@Override
	public Class<ModelScoutingRecruitingCanceled> getModelClass() {
		return ModelScoutingRecruitingCanceled.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
