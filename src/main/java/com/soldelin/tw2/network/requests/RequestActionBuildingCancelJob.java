/*
 * Builds the Building/cancelJob request from a village id, a job id and a build-job location,
 * attached in that order under their wire keys.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Building/cancelJob
 */
public class RequestActionBuildingCancelJob extends RequestAction {

	public static final String TYPE = "Building/cancelJob";

	public static final String PARAMETER_VILLAGE_ID = "village_id";
	public static final String PARAMETER_JOB_ID = "job_id";
	public static final String PARAMETER_LOCATION = "location";

	public RequestActionBuildingCancelJob(int villageId, int jobId, GameEntityTypes.BuildJobLocation location) {
		super(TYPE);
		addData(PARAMETER_VILLAGE_ID, villageId);
		addData(PARAMETER_JOB_ID, jobId);
		// The location enum is passed to addData unconverted, so how it is written is up to
		// addData.
		addData(PARAMETER_LOCATION, location);
	}
}
