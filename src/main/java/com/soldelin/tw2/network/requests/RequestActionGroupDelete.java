/*
 * Builds a Group/delete request whose only data is the id of the group, added under group_id.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Group/delete
 */
public class RequestActionGroupDelete extends RequestAction {

	public final static String TYPE = "Group/delete";

	public final static String PARAMETER_GROUP_ID = "group_id";

	public RequestActionGroupDelete(int groupId) {
		super(TYPE);

		addData(PARAMETER_GROUP_ID, groupId);
	}

}
