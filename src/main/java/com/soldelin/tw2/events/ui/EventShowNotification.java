/*
 * Event carrying the text of a notification, plus an optional OK button label and click listener.
 * The text comes either as given or from a string resource formatted with arguments by
 * TW2Utilities.getString. The button label and listener stay null unless the three-argument
 * constructor is used.
 */
package com.soldelin.tw2.events.ui;

import android.view.View;

import com.soldelin.tw2.TW2Utilities;

public class EventShowNotification {

	private String text;
	private View.OnClickListener onClickListener;
	private String okButtonText;
	
	public EventShowNotification(String text) {
		this.text = text;
	}

	public EventShowNotification(int resourceId, Object... args) {
		this.text = TW2Utilities.getString(resourceId, args);
	}

	public EventShowNotification(String text, String okButtonText, View.OnClickListener onClickListener) {
		this.text = text;
		this.okButtonText = okButtonText;
		this.onClickListener = onClickListener;
	}

	/**
	 * Same result as the varargs form called with no format arguments.
	 */
	public EventShowNotification(int resourceId) {
		this.text = TW2Utilities.getString(resourceId, new Object[0]);
	}

	public String getText() {
		return text;
	}
	
	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}
	
	public String getOkButtonText() {
		return okButtonText;
	}
	
}
