/*
 * Holds the price of the next spy: wood, clay and iron amounts plus a time value, each an int that
 * script code reads and writes by name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelNextSpyPrice extends Model {

	public int wood;
	public int clay;
	public int iron;
	public int time;

	private static final Object[] FIELD_IDS = new Object[]{"wood", "clay", "iron", "time"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("wood")) return wood;
		if(name.equals("clay")) return clay;
		if(name.equals("iron")) return iron;
		if(name.equals("time")) return time;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Each value goes through intValue, so a script number 150.9 is stored as 150. A null or
		// non-Number value throws rather than leaving the old amount.
		if(name.equals("wood")) wood = ((Number) value).intValue();
		else if(name.equals("clay")) clay = ((Number) value).intValue();
		else if(name.equals("iron")) iron = ((Number) value).intValue();
		else if(name.equals("time")) time = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
