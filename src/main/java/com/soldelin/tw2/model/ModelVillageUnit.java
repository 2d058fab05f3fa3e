/*
 * Exposes one count, in_town, to scripts: get boxes it, put narrows any Number with intValue, and
 * getIds lists only that name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * The units of one type in a village.
 */
public class ModelVillageUnit extends Model {
	public int in_town;

	private static final Object[] FIELD_IDS = new Object[]{"in_town"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("in_town")) return in_town;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// So 7.9 is stored as 7; null throws NullPointerException, and a String throws
		// ClassCastException.
		if(name.equals("in_town")) in_town = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
