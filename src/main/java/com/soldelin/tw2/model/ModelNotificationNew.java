/*
 * Carries the text of a new notification, readable and writable by script code as message.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelNotificationNew extends Model {
	public String message;

	private static final Object[] FIELD_IDS = new Object[]{"message"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("message")) return message;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Only message can be set; hasOwnProperty is readable through get, but put rejects it with
		// UnsupportedOperationException like any unknown name.
		if(name.equals("message")) message = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
