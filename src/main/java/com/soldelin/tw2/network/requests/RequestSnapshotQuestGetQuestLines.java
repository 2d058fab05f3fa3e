/*
 * Builds a Quest/getQuestLines request with no data beyond its TYPE.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Quest/getQuestLines
 */
public class RequestSnapshotQuestGetQuestLines extends Request {

	public final static String TYPE = "Quest/getQuestLines";

	public RequestSnapshotQuestGetQuestLines() {
		super(TYPE);
	}

}
