/*
 * Builds a Tribe/changeApplicationTemplate request whose only data is the template string, added
 * under template after TYPE goes to the superclass.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Tribe/changeApplicationTemplate
 */
public class RequestActionTribeChangeApplicationTemplate extends RequestAction {

	public static final String TYPE = "Tribe/changeApplicationTemplate";

	public static final String PARAMETER_TEMPLATE = "template";

	public RequestActionTribeChangeApplicationTemplate(String template) {
		super(TYPE);
		addData(PARAMETER_TEMPLATE, template);
	}

}
