/*
 * Holds the id of a cancelled command for Rhino scripts, with command_id as the only id that get,
 * put and getIds recognise. All other ids throw UnsupportedOperationException.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelCommandCancelled extends Model {

	public int command_id;

	private static final Object[] FIELD_IDS = new Object[]{"command_id"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("command_id")) return command_id;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// The value is read through Number.intValue, so a non-number throws ClassCastException and
		// a null throws NullPointerException.
		if(name.equals("command_id")) command_id = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
