/*
 * Builds a Scouting/cancelCommand request whose only data is the command id; it uses the same
 * command_id key as Command/cancel.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Scouting/cancelCommand
 */
public class RequestActionScoutingCancelCommand extends RequestAction {

	public final static String TYPE = "Scouting/cancelCommand";

	public final static String PARAMETER_COMMAND_ID = "command_id";

	public RequestActionScoutingCancelCommand(int commandId) {
		super(TYPE);

		addData(PARAMETER_COMMAND_ID, commandId);
	}

}
