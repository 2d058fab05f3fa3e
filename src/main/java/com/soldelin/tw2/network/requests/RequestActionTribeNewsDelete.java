/*
 * Builds a TribeNews/delete request whose only data is the id of the news entry, added under
 * news_id.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: TribeNews/delete
 */
public class RequestActionTribeNewsDelete extends RequestAction {

	public static final String TYPE = "TribeNews/delete";

	public static final String PARAMETER_NEWS_ID = "news_id";

	public RequestActionTribeNewsDelete(int newsId) {
		super(TYPE);
		addData(PARAMETER_NEWS_ID, newsId);
	}

}
