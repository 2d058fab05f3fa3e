/*
 * Builds a TribeNews/create request. The constructor passes TYPE up, then adds the title and the
 * contents strings under their keys, in that order.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: TribeNews/create
 */
public class RequestActionTribeNewsCreate extends RequestAction {

	public static final String TYPE = "TribeNews/create";

	public static final String PARAMETER_TITLE = "title";
	public static final String PARAMETER_CONTENTS = "contents";

	public RequestActionTribeNewsCreate(String title, String contents) {
		super(TYPE);
		addData(PARAMETER_TITLE, title);
		addData(PARAMETER_CONTENTS, contents);
	}

}
