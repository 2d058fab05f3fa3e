/*
 * Builds a Quest/close request. The argument order is quest id first and village id second, and
 * the constructor adds them in that order after passing TYPE up.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Quest/close
 */
public class RequestActionQuestClose extends RequestAction {

	public final static String TYPE = "Quest/close";

	public final static String PARAMETER_QUEST_ID = "quest_id";
	public final static String PARAMETER_VILLAGE_ID = "village_id";

	public RequestActionQuestClose(int questId, int villageId) {
		super(TYPE);

		addData(PARAMETER_QUEST_ID, questId);
		addData(PARAMETER_VILLAGE_ID, villageId);
	}

}
