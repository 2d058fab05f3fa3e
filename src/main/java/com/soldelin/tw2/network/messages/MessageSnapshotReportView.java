/*
 * Ties "Report/view" to ModelReportView, with REQUESTS filled from RequestSnapshotReportGet.TYPE
 * when the class loads.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotReportGet;

import java.util.HashSet;
import java.util.Set;

/**
 * One report with its details, the answer to Report/get.
 */
public class MessageSnapshotReportView extends Message<ModelReportView> {

	public static final String TYPE = "Report/view";
	/**
	 * Static, so every instance shares it; getRequests returns it as it is.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotReportGet.TYPE);
	}

	@Override
	public Class<ModelReportView> getModelClass() {
		return ModelReportView.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
