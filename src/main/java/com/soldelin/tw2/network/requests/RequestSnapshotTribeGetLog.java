/*
 * Builds a Tribe/getLog request for a page of the tribe log, starting at offset and holding count
 * entries. The types array limits which kinds of entries come back, and it is passed to addData as
 * given, null included.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Tribe/getLog
 *
 * Types null: entries of every type.
 */
public class RequestSnapshotTribeGetLog extends Request {

	public static final String TYPE = "Tribe/getLog";

	public static final String PARAMETER_OFFSET = "offset";
	public static final String PARAMETER_COUNT = "count";
	public static final String PARAMETER_TYPES = "types";

	public RequestSnapshotTribeGetLog(int offset, int count, String[] types) {
		super(TYPE);
		addData(PARAMETER_OFFSET, offset);
		addData(PARAMETER_COUNT, count);
		addData(PARAMETER_TYPES, types);
	}

}
