/*
 * Builds a Report/getListReverse request for one page of reports. The constructor passes TYPE up,
 * then adds offset, count, query, the report type array, the filter array and sort under their six
 * keys, in that order.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.network.Request;

/**
 * Request: Report/getListReverse
 *
 * The reports of the given types, newest first. Null query, filters and sort: none.
 */
public class RequestSnapshotReportGetListReverse extends Request {

	public static final String TYPE = "Report/getListReverse";

	public static final String PARAMETER_OFFSET = "offset";
	public static final String PARAMETER_COUNT = "count";
	public static final String PARAMETER_QUERY = "query";
	public static final String PARAMETER_TYPES = "types";
	public static final String PARAMETER_FILTERS = "filters";
	public static final String PARAMETER_SORT = "sort";

	public RequestSnapshotReportGetListReverse(int offset, int count, String query, GameEntityTypes.ReportType[] types, String[] filters, String sort) {
		super(TYPE);
		addData(PARAMETER_OFFSET, offset);
		addData(PARAMETER_COUNT, count);
		// The query string, both arrays and sort go to addData unchanged; per the class comment, a
		// null query, filters or sort means none.
		addData(PARAMETER_QUERY, query);
		addData(PARAMETER_TYPES, types);
		addData(PARAMETER_FILTERS, filters);
		addData(PARAMETER_SORT, sort);
	}

}
