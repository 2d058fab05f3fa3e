/*
 * Builds an Achievement/getAchieved request for one character; the constructor passes TYPE to
 * Request and adds the character id as its only data.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Achievement/getAchieved
 */
public class RequestSnapshotAchievementGetAchieved extends Request {

	public static final String TYPE = "Achievement/getAchieved";

	public static final String PARAMETER_CHARACTER_ID = "character_id";

	public RequestSnapshotAchievementGetAchieved(int characterId) {
		super(TYPE);
		addData(PARAMETER_CHARACTER_ID, characterId);
	}

}
