package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Tribe/changeSettings
 *
 * A null name or tag leaves it as it is. The keys are those that Tribe/settingsChanged
 * sends back.
 */
public class RequestActionTribeChangeSettings extends RequestAction {

	public static final String TYPE = "Tribe/changeSettings";

	public static final String PARAMETER_NAME = "name";
	public static final String PARAMETER_TAG = "tag";
	public static final String PARAMETER_ALLOW_APPLICATIONS = "allow_applications";
	public static final String PARAMETER_SET_OPEN = "set_open";

	public RequestActionTribeChangeSettings(String name, String tag, boolean allowApplications, boolean open) {
		super(TYPE);
		addData(PARAMETER_NAME, name);
		addData(PARAMETER_TAG, tag);
		addData(PARAMETER_ALLOW_APPLICATIONS, allowApplications);
		addData(PARAMETER_SET_OPEN, open);
	}

}
