/*
 * Builds a Friendlist/add request. The constructor passes TYPE up, then adds the contact type enum
 * and the contact id, which together name the entry to add.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Friendlist/add
 */
public class RequestActionFriendlistAdd extends RequestAction {

	public final static String TYPE = "Friendlist/add";

	public final static String PARAMETER_CONTACT_TYPE = "contact_type";
	public final static String PARAMETER_CONTACT_ID = "contact_id";

	public RequestActionFriendlistAdd(GameEntityTypes.FriendListEntryType contactType, int contactId) {
		super(TYPE);

		addData(PARAMETER_CONTACT_TYPE, contactType);
		addData(PARAMETER_CONTACT_ID, contactId);
	}

}
