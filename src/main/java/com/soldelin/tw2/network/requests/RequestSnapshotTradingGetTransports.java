/*
 * Builds a Trading/getTransports request for a page of one village's transports. Offset and count
 * choose the page, and sorting and the int reverse set the order. The constructor adds each
 * argument to the data as given, under its own key, in the order of the parameters.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.network.Request;

/**
 * Request: Trading/getTransports
 */
public class RequestSnapshotTradingGetTransports extends Request {

	public final static String TYPE = "Trading/getTransports";

	public final static String PARAMETER_VILLAGE_ID = "village_id";
	public final static String PARAMETER_OFFSET = "offset";
	public final static String PARAMETER_COUNT = "count";
	public final static String PARAMETER_SORTING = "sorting";
	public final static String PARAMETER_REVERSE = "reverse";

	public RequestSnapshotTradingGetTransports(int villageId, int offset, int count, GameEntityTypes.TransportOrderType sorting, int reverse) {
		super(TYPE);

		addData(PARAMETER_VILLAGE_ID, villageId);
		addData(PARAMETER_OFFSET, offset);
		addData(PARAMETER_COUNT, count);
		addData(PARAMETER_SORTING, sorting);
		addData(PARAMETER_REVERSE, reverse);
	}

}
