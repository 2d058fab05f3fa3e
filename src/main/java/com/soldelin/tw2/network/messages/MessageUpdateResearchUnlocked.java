/*
 * Binds the "Research/unlocked" type to ModelResearchUnlocked. It offers an empty constructor and
 * one that stores a model through the inherited setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelResearchUnlocked;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateResearchUnlocked extends Message<ModelResearchUnlocked> {

	public static final String TYPE = "Research/unlocked";
	/**
	 * No request type is added here, so this set is empty unless other code fills it. getRequests
	 * returns it shared by all instances.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateResearchUnlocked() {
	}

	public MessageUpdateResearchUnlocked(ModelResearchUnlocked model) {
		setModel(model);
	}

	@Override
	public Class<ModelResearchUnlocked> getModelClass() {
		return ModelResearchUnlocked.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
