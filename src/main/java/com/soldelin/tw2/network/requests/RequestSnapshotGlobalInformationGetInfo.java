/*
 * Builds a GlobalInformation/getInfo request that adds no data; the superclass receives only its
 * TYPE.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: GlobalInformation/getInfo
 */
public class RequestSnapshotGlobalInformationGetInfo extends Request {

	public final static String TYPE = "GlobalInformation/getInfo";

	public RequestSnapshotGlobalInformationGetInfo() {
		super(TYPE);
	}

}
