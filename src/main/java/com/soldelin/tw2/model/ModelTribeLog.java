/*
 * Pairs a count with an array of log entries for script access. get and put switch on the property
 * name, and getIds lists total, then entries.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeLog extends Model {

	/** Entries in the whole log */
	public int total;
	public ModelTribeLogEntry[] entries;

	private transient Object[] fieldIds = new Object[]{"total", "entries"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("total")) return total;
		if(name.equals("entries")) return entries;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Any Number is accepted and truncated by intValue, so 12.9 stores 12; a null value throws
		// NullPointerException.
		if(name.equals("total")) total = ((Number) value).intValue();
		else if(name.equals("entries")) entries = (ModelTribeLogEntry[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
