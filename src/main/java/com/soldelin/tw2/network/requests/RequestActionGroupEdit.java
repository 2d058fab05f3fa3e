/*
 * Builds a Group/edit request. The constructor passes TYPE up and adds the group id, the new name
 * and the icon under their keys; the icon int is passed through unchanged.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Group/edit
 * Gives a group a new name and icon.
 */
public class RequestActionGroupEdit extends RequestAction {

	public final static String TYPE = "Group/edit";

	public final static String PARAMETER_GROUP_ID = "group_id";
	public final static String PARAMETER_NAME = "name";
	public final static String PARAMETER_ICON = "icon";

	public RequestActionGroupEdit(int groupId, String name, int icon) {
		super(TYPE);

		addData(PARAMETER_GROUP_ID, groupId);
		addData(PARAMETER_NAME, name);
		addData(PARAMETER_ICON, icon);
	}

}
