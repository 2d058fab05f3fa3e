/*
 * Builds a Trading/cancelTransport request whose only data is the id of the transport to cancel,
 * added under transport_id.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Trading/cancelTransport
 */
public class RequestActionTradingCancelTransport extends RequestAction {

	public final static String TYPE = "Trading/cancelTransport";

	public final static String PARAMETER_TRANSPORT_ID = "transport_id";

	public RequestActionTradingCancelTransport(int transportId) {
		super(TYPE);

		addData(PARAMETER_TRANSPORT_ID, transportId);
	}

}
