/*
 * Builds a Tutorial/completeTask request that adds no data; the superclass gets only its TYPE.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Tutorial/completeTask
 */
public class RequestActionTutorialCompleteTask extends RequestAction {

	public final static String TYPE = "Tutorial/completeTask";

	public RequestActionTutorialCompleteTask() {
		super(TYPE);
	}

}
