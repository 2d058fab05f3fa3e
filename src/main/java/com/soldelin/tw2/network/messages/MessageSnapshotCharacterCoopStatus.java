/*
 * Ties Character/coopStatus to ModelCharacterCoopStatus and marks it as the answer to three
 * request types: the plain status read and two actions.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelCharacterCoopStatus;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionCharacterChangeRole;
import com.soldelin.tw2.network.requests.RequestActionCharacterRemovePlayer;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterGetCoopStatus;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotCharacterCoopStatus extends Message<ModelCharacterCoopStatus> {

	public static final String TYPE = "Character/coopStatus";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotCharacterGetCoopStatus.TYPE);
		// After a role change or a player removal, the reply is parsed as this same status model,
		// just like the plain read.
		REQUESTS.add(RequestActionCharacterChangeRole.TYPE);
		REQUESTS.add(RequestActionCharacterRemovePlayer.TYPE);
	}

	@Override
	public Class<ModelCharacterCoopStatus> getModelClass() {
		return ModelCharacterCoopStatus.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
