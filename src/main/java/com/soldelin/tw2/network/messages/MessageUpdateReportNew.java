/*
 * Binds the "Report/new" type to ModelReport. This class has no explicit constructor and no
 * request entries.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelReport;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateReportNew extends Message<ModelReport> {

	public static final String TYPE = "Report/new";
	/**
	 * Never filled in this class. getRequests returns the shared static set for all instances.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelReport> getModelClass() {
		return ModelReport.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
