/*
 * Records the unlocked item's type name as one String property, reachable from script code through
 * get, put and getIds.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelReportPaladinItemUnlockedData extends Model {

	/** The Unit name of the item */
	public String itemType;

	private transient Object[] fieldIds = new Object[]{"itemType"};

	/**
	 * Any name other than itemType or hasOwnProperty throws.
	 */
	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("itemType")) return itemType;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// A non-String value throws ClassCastException; null is accepted and clears the field.
		if(name.equals("itemType")) itemType = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
