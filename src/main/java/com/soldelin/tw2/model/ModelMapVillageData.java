/*
 * Holds one block of map villages with its corner x, y, readable and writable by name from script
 * code through get, put and getIds.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Map/villageData: the villages of the area whose corner is x, y.
 */
public class ModelMapVillageData extends Model {

	public int x;
	public int y;
	/**
	 * Has no default, so it stays null until put sets it and readers must check before iterating.
	 * put needs an actual ModelMapVillage[], or the cast throws.
	 */
	public ModelMapVillage[] villages;

	private static final Object[] FIELD_IDS = new Object[]{"x", "y", "villages"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("x")) return x;
		if(name.equals("y")) return y;
		if(name.equals("villages")) return villages;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("x")) x = ((Number) value).intValue();
		else if(name.equals("y")) y = ((Number) value).intValue();
		else if(name.equals("villages")) villages = (ModelMapVillage[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
