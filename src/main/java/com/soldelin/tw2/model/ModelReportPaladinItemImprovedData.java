/*
 * Records which item was improved and its level, both reachable by property name from script code.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelReportPaladinItemImprovedData extends Model {

	/** The Unit name of the item */
	public String itemType;
	public int level;

	private transient Object[] fieldIds = new Object[]{"itemType", "level"};

	/**
	 * The primitive level comes back autoboxed as an Integer, and any name other than these throws
	 * UnsupportedOperationException.
	 */
	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("itemType")) return itemType;
		if(name.equals("level")) return level;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// itemType must be a String; level takes any Number, so 4.0 becomes 4 through intValue.
		if(name.equals("itemType")) itemType = (String) value;
		else if(name.equals("level")) level = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
