/*
 * Holds the id, name and coordinates of one village and exposes them to script code by name. get
 * boxes the ints, put narrows any Number with intValue and stores the name as a String, and getIds
 * returns the shared static FIELD_IDS array.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelMapVillageDetails extends Model {

	public int village_id;
	public String village_name;
	public int village_x;
	public int village_y;

	private static final Object[] FIELD_IDS = new Object[]{"village_id", "village_name", "village_x", "village_y"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		if(name.equals("village_name")) return village_name;
		if(name.equals("village_x")) return village_x;
		if(name.equals("village_y")) return village_y;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// A null numeric value throws NullPointerException from intValue, while a null
		// village_name is simply stored.
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("village_name")) village_name = (String) value;
		else if(name.equals("village_x")) village_x = ((Number) value).intValue();
		else if(name.equals("village_y")) village_y = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
