/*
 * Ties Group/groups to ModelGroupGroups and marks it as the answer to six request types: the plain
 * read and five group actions. Whichever of them was sent, the reply's data is parsed into the
 * same ModelGroupGroups class. The set is static, filled once when the class loads, and
 * getRequests returns that same instance to every caller.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelGroupGroups;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionGroupCreate;
import com.soldelin.tw2.network.requests.RequestActionGroupDelete;
import com.soldelin.tw2.network.requests.RequestActionGroupEdit;
import com.soldelin.tw2.network.requests.RequestActionGroupLink;
import com.soldelin.tw2.network.requests.RequestActionGroupUnlink;
import com.soldelin.tw2.network.requests.RequestSnapshotGroupGetGroups;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotGroupGroups extends Message<ModelGroupGroups> {

	public static final String TYPE = "Group/groups";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		// The read request comes first, and the five actions below share this answer type.
		REQUESTS.add(RequestSnapshotGroupGetGroups.TYPE);
		// a change of the groups is answered with the groups as they are then
		REQUESTS.add(RequestActionGroupCreate.TYPE);
		REQUESTS.add(RequestActionGroupEdit.TYPE);
		REQUESTS.add(RequestActionGroupDelete.TYPE);
		REQUESTS.add(RequestActionGroupLink.TYPE);
		REQUESTS.add(RequestActionGroupUnlink.TYPE);
	}

	public MessageSnapshotGroupGroups() {
	}

	/**
	 * Wraps an existing groups model without parsing, so getModel returns exactly this object.
	 */
	public MessageSnapshotGroupGroups(ModelGroupGroups model) {
		setModel(model);
	}

	@Override
	public Class<ModelGroupGroups> getModelClass() {
		return ModelGroupGroups.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
