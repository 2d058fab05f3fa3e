/*
 * Holds the maintenance flag and the server time of the welcome message, exposed to scripts by
 * name through get and put.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * time is the server's clock in seconds when it greets the client.
 */
public class ModelSystemWelcome extends Model {
	public boolean maintenance;
	/**
	 * Whole seconds, because put truncates any fraction.
	 */
	public int time;

	private static final Object[] FIELD_IDS = new Object[]{"maintenance", "time"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("maintenance")) return maintenance;
		if(name.equals("time")) return time;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// maintenance needs a real Boolean and throws NullPointerException on null; time keeps
		// only the integer part of its Number.
		if(name.equals("maintenance")) maintenance = (Boolean) value;
		else if(name.equals("time")) time = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
