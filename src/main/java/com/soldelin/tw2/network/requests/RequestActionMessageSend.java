package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

/**
 * Request: Message/send
 *
 * A new message to characters, as the new message screen holds it: the ids of its recipients, its
 * subject, and its text with the tags of its attachments after it.
 */
public class RequestActionMessageSend extends RequestAction {

	public static final String TYPE = "Message/send";

	public static final String PARAMETER_RECIPIENTS = "recipients";
	public static final String PARAMETER_SUBJECT = "subject";
	public static final String PARAMETER_TEXT = "text";

	public RequestActionMessageSend(Integer[] recipients, String subject, String text) {
		super(TYPE);
		addData(PARAMETER_RECIPIENTS, recipients);
		addData(PARAMETER_SUBJECT, subject);
		addData(PARAMETER_TEXT, text);
	}

}
