/*
 * Mirrors the four int values of ModelPoints and adds a boolean isPercentageValue. All five are
 * exposed to Rhino scripts by name through get and put and enumerated by getIds in the declared
 * order.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelSpecialFunction extends Model {
	public int currentValue;
	public int percent;
	public boolean isPercentageValue;
	public int nextValue;
	public int nextPercent;
	private Object[] fieldIds = new Object[]{"currentValue", "percent", "isPercentageValue", "nextValue", "nextPercent"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("currentValue")) return currentValue;
		if(name.equals("percent")) return percent;
		// Returned boxed as a Boolean, while the int fields come back as Integer.
		if(name.equals("isPercentageValue")) return isPercentageValue;
		if(name.equals("nextValue")) return nextValue;
		if(name.equals("nextPercent")) return nextPercent;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("currentValue")) currentValue = ((Number)value).intValue();
		else if(name.equals("percent")) percent = ((Number)value).intValue();
		else if(name.equals("isPercentageValue")) isPercentageValue = (Boolean)value;
		else if(name.equals("nextValue")) nextValue = ((Number)value).intValue();
		else if(name.equals("nextPercent")) nextPercent = ((Number)value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
