/*
 * Holds whether a research is active and unlocked and the building level it requires, exposed to
 * scripts by name; get returns the flags and the level boxed.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * A research of a building in one village.
 */
public class ModelTechnology extends Model {
	public boolean active;
	public boolean unlocked;
	public int required_level;

	private static final Object[] FIELD_IDS = new Object[]{"active", "unlocked", "required_level"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("active")) return active;
		if(name.equals("unlocked")) return unlocked;
		if(name.equals("required_level")) return required_level;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// The two flags need Boolean values and throw NullPointerException on null; required_level
		// takes any Number with its fraction dropped.
		if(name.equals("active")) active = (Boolean) value;
		else if(name.equals("unlocked")) unlocked = (Boolean) value;
		else if(name.equals("required_level")) required_level = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
