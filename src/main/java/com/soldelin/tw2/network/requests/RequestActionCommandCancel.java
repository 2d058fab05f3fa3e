/*
 * Builds a Command/cancel request whose only data is the id of the command to cancel, added under
 * command_id.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Command/cancel
 */
public class RequestActionCommandCancel extends RequestAction {

	public final static String TYPE = "Command/cancel";

	public final static String PARAMETER_COMMAND_ID = "command_id";

	public RequestActionCommandCancel(int commandId) {
		super(TYPE);

		addData(PARAMETER_COMMAND_ID, commandId);
	}

}
