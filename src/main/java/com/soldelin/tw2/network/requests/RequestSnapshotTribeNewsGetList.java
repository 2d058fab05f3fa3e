/*
 * Builds a TribeNews/getList request for one page of tribe news; offset and count go into the data
 * as given, in that order.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: TribeNews/getList
 */
public class RequestSnapshotTribeNewsGetList extends Request {

	public static final String TYPE = "TribeNews/getList";

	public static final String PARAMETER_OFFSET = "offset";
	public static final String PARAMETER_COUNT = "count";

	public RequestSnapshotTribeNewsGetList(int offset, int count) {
		super(TYPE);
		addData(PARAMETER_OFFSET, offset);
		addData(PARAMETER_COUNT, count);
	}

}
