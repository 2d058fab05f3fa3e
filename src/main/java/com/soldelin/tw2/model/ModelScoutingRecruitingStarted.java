/*
 * Holds the village, slot and completion time of a started spy recruitment as ints that get and
 * put read and write by name; getIds gives the three names in field order.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * A spy recruited in a slot of the tavern.
 */
public class ModelScoutingRecruitingStarted extends Model {
	public int village_id;
	public int slot;
	/**
	 * A whole-number time, truncated from whatever Number put receives.
	 */
	public int time_completed;

	private static final Object[] FIELD_IDS = new Object[]{"village_id", "slot", "time_completed"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		if(name.equals("slot")) return slot;
		if(name.equals("time_completed")) return time_completed;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Each field keeps only the integer part of the Number given, so 12.6 becomes 12; a null
		// value throws NullPointerException.
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("slot")) slot = ((Number) value).intValue();
		else if(name.equals("time_completed")) time_completed = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
