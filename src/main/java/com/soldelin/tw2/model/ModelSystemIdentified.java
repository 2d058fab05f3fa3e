/*
 * Holds one flag, update_required, that scripts read and write by name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelSystemIdentified extends Model {
	public boolean update_required;

	private static final Object[] FIELD_IDS = new Object[]{"update_required"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("update_required")) return update_required;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Requires a Boolean: null throws NullPointerException on unboxing, and a number or string
		// fails the cast.
		if(name.equals("update_required")) update_required = (Boolean) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
