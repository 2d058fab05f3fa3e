/*
 * Ties the server type Academy/info to ModelAcademyInfo, the class Message.parse asks Gson to
 * fill, and marks it as the answer to RequestDataAcademyGetInfo.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelAcademyInfo;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestDataAcademyGetInfo;

import java.util.HashSet;
import java.util.Set;

public class MessageDataAcademyInfo extends Message<ModelAcademyInfo> {

	public static final String TYPE = "Academy/info";
	/**
	 * Filled once in the static block; getRequests returns this same set.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestDataAcademyGetInfo.TYPE);
	}

	public MessageDataAcademyInfo() {
	}

	public MessageDataAcademyInfo(ModelAcademyInfo model) {
		setModel(model);
	}

	@Override
	public Class<ModelAcademyInfo> getModelClass() {
		return ModelAcademyInfo.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
