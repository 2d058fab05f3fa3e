/*
 * Ties GameData/achievements to ModelGameDataAchievements and marks it as the answer to
 * RequestDataGameDataGetAchievements. It has only the implicit no-argument constructor, so its
 * model comes from parse or setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelGameDataAchievements;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetAchievements;

import java.util.HashSet;
import java.util.Set;

public class MessageDataGameDataAchievements extends Message<ModelGameDataAchievements> {

	public static final String TYPE = "GameData/achievements";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestDataGameDataGetAchievements.TYPE);
	}

	@Override
	public Class<ModelGameDataAchievements> getModelClass() {
		return ModelGameDataAchievements.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
