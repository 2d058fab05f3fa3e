/*
 * Binds the "Scouting/recruitingStarted" type to ModelScoutingRecruitingStarted. Instances start
 * either without a model or with one stored through setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelScoutingRecruitingStarted;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateScoutingRecruitingStarted extends Message<ModelScoutingRecruitingStarted> {

	public static final String TYPE = "Scouting/recruitingStarted";
	/**
	 * Nothing in this class adds to this set, so getRequests reports it empty unless other code
	 * adds entries. All instances share the one set.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateScoutingRecruitingStarted() {
	}

	public MessageUpdateScoutingRecruitingStarted(ModelScoutingRecruitingStarted model) {
		setModel(model);
	}

	@Override
	public Class<ModelScoutingRecruitingStarted> getModelClass() {
		return ModelScoutingRecruitingStarted.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
