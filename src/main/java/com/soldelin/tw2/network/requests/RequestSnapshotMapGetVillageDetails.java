/*
 * Builds a Map/getVillageDetails request. The constructor passes TYPE up, then adds the village
 * id, the my_village_id value and the num_reports count under their keys, in that order.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Map/getVillageDetails
 */
public class RequestSnapshotMapGetVillageDetails extends Request {

	public final static String TYPE = "Map/getVillageDetails";

	public final static String PARAMETER_VILLAGE_ID = "village_id";
	public final static String PARAMETER_MY_VILLAGE_ID = "my_village_id";
	public final static String PARAMETER_NUM_REPORTS = "num_reports";

	public RequestSnapshotMapGetVillageDetails(int villageId, int myVillageId, int numReports) {
		super(TYPE);

		addData(PARAMETER_VILLAGE_ID, villageId);
		addData(PARAMETER_MY_VILLAGE_ID, myVillageId);
		addData(PARAMETER_NUM_REPORTS, numReports);
	}

}
