/*
 * Holds four int values, currentValue, percent, nextValue and nextPercent, that Rhino scripts read
 * and assign by property name. get returns them boxed as Integer, and getIds lists them in
 * declaration order.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelPoints extends Model {
	public int currentValue;
	public int percent;
	public int nextValue;
	public int nextPercent;
	
	private Object[] fieldIds = new Object[]{"currentValue", "percent", "nextValue", "nextPercent"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("currentValue")) return currentValue;
		if(name.equals("percent")) return percent;
		if(name.equals("nextValue")) return nextValue;
		if(name.equals("nextPercent")) return nextPercent;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Every branch narrows with Number.intValue, so a percent of 37.5 is stored as 37; a null
		// or non-Number value throws.
		if(name.equals("currentValue")) currentValue = ((Number)value).intValue();
		else if(name.equals("percent")) percent = ((Number)value).intValue();
		else if(name.equals("nextValue")) nextValue = ((Number)value).intValue();
		else if(name.equals("nextPercent")) nextPercent = ((Number)value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
