/*
 * Builds a Tutorial/startTask request. Like completeTask, it adds no data and passes only TYPE up.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Tutorial/startTask
 */
public class RequestActionTutorialStartTask extends RequestAction {

	public final static String TYPE = "Tutorial/startTask";

	public RequestActionTutorialStartTask() {
		super(TYPE);
	}

}
