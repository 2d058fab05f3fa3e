/*
 * Holds a world's id and its recommended value, filled by Gson under the field names and read or
 * written by name through Rhino's get, put and getIds; any other name throws
 * UnsupportedOperationException.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * recommended is 1 for a world that new players are sent to.
 */
public class ModelWorld extends Model {
	public String id;
	public int recommended;

	private static final Object[] FIELD_IDS = new Object[]{"id", "recommended"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("recommended")) return recommended;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// id takes any String or null, while recommended is narrowed with intValue, so 1.0 from a
		// script stores 1.
		if(name.equals("id")) id = (String) value;
		else if(name.equals("recommended")) recommended = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
