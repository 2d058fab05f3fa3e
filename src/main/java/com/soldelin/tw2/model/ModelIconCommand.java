/*
 * Carries one village id, an icon name and a signed count change, read and written by property
 * name through the Scriptable get, put and getIds overrides.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Icon/command: the number of commands of one icon ("attacked", "supported", ...) at a village changed by diff.
 */
public class ModelIconCommand extends Model {

	public int village_id;
	public String icon;
	/**
	 * A change, not a total: 3 commands with a diff of -1 leaves 2.
	 */
	public int diff;

	private static final Object[] FIELD_IDS = new Object[]{"village_id", "icon", "diff"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		if(name.equals("icon")) return icon;
		if(name.equals("diff")) return diff;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * icon must be a String or null; the numbers are truncated by intValue.
	 */
	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("icon")) icon = (String) value;
		else if(name.equals("diff")) diff = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
