/*
 * Ties "Quest/questLines" to ModelQuestQuestLines and links two request types to it: the
 * quest-lines fetch and the quest close action.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelQuestQuestLines;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionQuestClose;
import com.soldelin.tw2.network.requests.RequestSnapshotQuestGetQuestLines;

import java.util.HashSet;
import java.util.Set;

/**
 * The character's quest lines, as they are, and as they are after a quest was closed.
 */
public class MessageSnapshotQuestQuestLines extends Message<ModelQuestQuestLines> {

	public static final String TYPE = "Quest/questLines";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		// Both TYPE strings go into one HashSet, which keeps no order and drops duplicates; if the
		// two strings were equal, the set would hold a single entry.
		REQUESTS.add(RequestSnapshotQuestGetQuestLines.TYPE);
		REQUESTS.add(RequestActionQuestClose.TYPE);
	}

	@Override
	public Class<ModelQuestQuestLines> getModelClass() {
		return ModelQuestQuestLines.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
