/*
 * Builds the Barracks/cancelRecruitJob request with the same two keys, village_id and job_id, as
 * the academy's cancel request.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Barracks/cancelRecruitJob
 */
public class RequestActionBarracksCancelRecruitJob extends RequestAction {

	public static final String TYPE = "Barracks/cancelRecruitJob";

	public static final String PARAMETER_VILLAGE_ID = "village_id";
	public static final String PARAMETER_JOB_ID = "job_id";

	public RequestActionBarracksCancelRecruitJob(int villageId, int jobId) {
		super(TYPE);
		addData(PARAMETER_VILLAGE_ID, villageId);
		addData(PARAMETER_JOB_ID, jobId);
	}
}
