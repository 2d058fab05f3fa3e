package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Group/create
 * Creates a group with a name and an icon (background << 8 | symbol).
 */
public class RequestActionGroupCreate extends RequestAction {

	public final static String TYPE = "Group/create";

	public final static String PARAMETER_NAME = "name";
	public final static String PARAMETER_ICON = "icon";

	public RequestActionGroupCreate(String name, int icon) {
		super(TYPE);

		addData(PARAMETER_NAME, name);
		addData(PARAMETER_ICON, icon);
	}

}
