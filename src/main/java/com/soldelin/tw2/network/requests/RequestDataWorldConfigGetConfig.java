/*
 * Builds a WorldConfig/getConfig data request that adds no data, only its TYPE.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestData;

/**
 * Request: WorldConfig/getConfig
 */
public class RequestDataWorldConfigGetConfig extends RequestData {

	public static final String TYPE = "WorldConfig/getConfig";

	public RequestDataWorldConfigGetConfig() {
		super(TYPE);
	}
}
