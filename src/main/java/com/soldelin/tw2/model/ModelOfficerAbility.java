/*
 * Holds a single string field, type, and routes script reads and writes of it through get and put;
 * getIds returns the shared FIELD_IDS array.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * type names what the ability changes.
 */
public class ModelOfficerAbility extends Model {
	public String type;

	private static final Object[] FIELD_IDS = new Object[]{"type"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("type")) return type;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Null is stored as is; a value of any other type throws ClassCastException.
		if(name.equals("type")) type = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
