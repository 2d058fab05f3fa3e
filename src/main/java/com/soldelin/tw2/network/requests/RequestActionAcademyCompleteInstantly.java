/*
 * Builds the Academy/completeInstantly request from a village id and a job id. Its type string is
 * one of those MessageUpdateUnitRecruitJobFinished registers.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Academy/completeInstantly
 */
public class RequestActionAcademyCompleteInstantly extends RequestAction {

	public static final String TYPE = "Academy/completeInstantly";

	public static final String PARAMETER_VILLAGE_ID = "village_id";
	public static final String PARAMETER_JOB_ID = "job_id";

	public RequestActionAcademyCompleteInstantly(int villageId, int jobId) {
		super(TYPE);
		addData(PARAMETER_VILLAGE_ID, villageId);
		addData(PARAMETER_JOB_ID, jobId);
	}
}
