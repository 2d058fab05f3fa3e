/*
 * Ties "Report/list" to ModelReportList and lists RequestSnapshotReportGetListReverse.TYPE as its
 * only request type.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelReportList;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotReportGetListReverse;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotReportList extends Message<ModelReportList> {

	public static final String TYPE = "Report/list";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotReportGetListReverse.TYPE);
	}

	@Override
	public Class<ModelReportList> getModelClass() {
		return ModelReportList.class;
	}

	/**
	 * Returns the shared static set unchanged, the same object for every instance.
	 */
	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
