package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: System/identify
 * Tells the server which backend API and app version the client has; the answer says whether an
 * update is required.
 */
public class RequestActionSystemIdentify extends RequestAction {

	public static final String TYPE = "System/identify";

	public static final String PARAMETER_API_VERSION = "api_version";
	public static final String PARAMETER_APP_VERSION = "app_version";

	public RequestActionSystemIdentify(String apiVersion, String appVersion) {
		super(TYPE);
		addData(PARAMETER_API_VERSION, apiVersion);
		addData(PARAMETER_APP_VERSION, appVersion);
	}
}
