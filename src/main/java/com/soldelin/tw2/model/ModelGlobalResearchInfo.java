/*
 * Holds a single int, required_level, readable and writable by property name through the
 * Scriptable get, put and getIds overrides.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Game data of a research.
 */
public class ModelGlobalResearchInfo extends Model {
	public int required_level;

	private static final Object[] FIELD_IDS = new Object[]{"required_level"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("required_level")) return required_level;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// intValue truncates, so 3.0 or 3.7 from a script both store 3; a null value throws
		// NullPointerException.
		if(name.equals("required_level")) required_level = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
