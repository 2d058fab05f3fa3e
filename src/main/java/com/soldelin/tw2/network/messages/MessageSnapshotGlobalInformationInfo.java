/*
 * Ties GlobalInformation/info to ModelGlobalInformationInfo, which Gson fills in Message.parse,
 * and marks it as the answer to RequestSnapshotGlobalInformationGetInfo.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelGlobalInformationInfo;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotGlobalInformationGetInfo;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotGlobalInformationInfo extends Message<ModelGlobalInformationInfo> {

	public static final String TYPE = "GlobalInformation/info";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotGlobalInformationGetInfo.TYPE);
	}

	public MessageSnapshotGlobalInformationInfo() {
	}

	/**
	 * Wraps a model that is already built; nothing is parsed and getModel returns this object.
	 */
	public MessageSnapshotGlobalInformationInfo(ModelGlobalInformationInfo model) {
		setModel(model);
	}

	@Override
	public Class<ModelGlobalInformationInfo> getModelClass() {
		return ModelGlobalInformationInfo.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
