/*
 * Ties "Paladin/info" to ModelPaladinInfo, with REQUESTS holding only the TYPE of
 * RequestSnapshotPaladinGetInfo.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelPaladinInfo;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotPaladinGetInfo;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotPaladinInfo extends Message<ModelPaladinInfo> {

	public static final String TYPE = "Paladin/info";
	/**
	 * A plain HashSet, neither immutable nor synchronized; in this class only the static
	 * initializer writes to it.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotPaladinGetInfo.TYPE);
	}

	@Override
	public Class<ModelPaladinInfo> getModelClass() {
		return ModelPaladinInfo.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
