/*
 * Ties "Transport/list" to ModelTransportList; the request type linked in REQUESTS comes from
 * RequestSnapshotTradingGetTransports.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTransportList;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotTradingGetTransports;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotTransportList extends Message<ModelTransportList> {

	public static final String TYPE = "Transport/list";
	/**
	 * Filled once in the static block and returned as the same shared object by getRequests.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotTradingGetTransports.TYPE);
	}

	@Override
	public Class<ModelTransportList> getModelClass() {
		return ModelTransportList.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
