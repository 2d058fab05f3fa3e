/*
 * Ties "TribeNews/list" to ModelTribeNewsList and links one request type,
 * RequestSnapshotTribeNewsGetList.TYPE.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeNewsList;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeNewsGetList;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotTribeNewsList extends Message<ModelTribeNewsList> {

	public static final String TYPE = "TribeNews/list";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotTribeNewsGetList.TYPE);
	}

	@Override
	public Class<ModelTribeNewsList> getModelClass() {
		return ModelTribeNewsList.class;
	}

	/**
	 * Gives callers the same static set for every instance.
	 */
	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
