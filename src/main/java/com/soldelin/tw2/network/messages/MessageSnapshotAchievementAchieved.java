/*
 * Ties Achievement/achieved to ModelAchievementAchieved and marks it as the answer to
 * RequestSnapshotAchievementGetAchieved. Only the implicit constructor exists, so the model comes
 * from parse or setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelAchievementAchieved;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotAchievementGetAchieved;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotAchievementAchieved extends Message<ModelAchievementAchieved> {

	public static final String TYPE = "Achievement/achieved";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotAchievementGetAchieved.TYPE);
	}

	@Override
	public Class<ModelAchievementAchieved> getModelClass() {
		return ModelAchievementAchieved.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
