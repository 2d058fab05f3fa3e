/*
 * Builds a Group/unlink request with the same two keys as the link request. The constructor passes
 * TYPE up and adds the group id, then the village id.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Group/unlink
 */
public class RequestActionGroupUnlink extends RequestAction {

	public final static String TYPE = "Group/unlink";

	public final static String PARAMETER_GROUP_ID = "group_id";
	public final static String PARAMETER_VILLAGE_ID = "village_id";

	public RequestActionGroupUnlink(int groupId, int villageId) {
		super(TYPE);

		addData(PARAMETER_GROUP_ID, groupId);
		addData(PARAMETER_VILLAGE_ID, villageId);
	}

}
