/*
 * Ties Achievement/progress to ModelAchievementProgress. Its REQUESTS set is never filled, so
 * getRequests reports no request type that this message answers.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelAchievementProgress;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotAchievementProgress extends Message<ModelAchievementProgress> {

	public static final String TYPE = "Achievement/progress";
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageSnapshotAchievementProgress() {
	}

	/**
	 * Wraps a model that is already built, so getModel returns it without parsing.
	 */
	public MessageSnapshotAchievementProgress(ModelAchievementProgress model) {
		setModel(model);
	}

	@Override
	public Class<ModelAchievementProgress> getModelClass() {
		return ModelAchievementProgress.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
