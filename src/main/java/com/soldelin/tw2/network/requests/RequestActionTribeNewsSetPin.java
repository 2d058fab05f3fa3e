/*
 * Builds a TribeNews/setPin request. The news id and the pinned flag are added under their keys
 * after TYPE goes to the superclass, and the flag is sent as given.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: TribeNews/setPin
 */
public class RequestActionTribeNewsSetPin extends RequestAction {

	public static final String TYPE = "TribeNews/setPin";

	public static final String PARAMETER_NEWS_ID = "news_id";
	public static final String PARAMETER_PINNED = "pinned";

	public RequestActionTribeNewsSetPin(int newsId, boolean pinned) {
		super(TYPE);
		addData(PARAMETER_NEWS_ID, newsId);
		addData(PARAMETER_PINNED, pinned);
	}

}
