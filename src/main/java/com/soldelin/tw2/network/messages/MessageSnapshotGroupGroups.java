package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelGroupGroups;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotGroupGetGroups;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotGroupGroups extends Message<ModelGroupGroups> {

	public static final String TYPE = "Group/groups";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotGroupGetGroups.TYPE);
	}

	public MessageSnapshotGroupGroups() {
	}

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
