/*
 * Holds the wood, clay, iron and food amounts as doubles and lets scripts read and write them by
 * name through get and put; getIds lists the four names in that order.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Amounts of the four resources; fractional while they grow.
 */
public class ModelResources extends Model {
	public double wood;
	public double clay;
	public double iron;
	public double food;

	private static final Object[] FIELD_IDS = new Object[]{"wood", "clay", "iron", "food"};

	@Override
	public Object get(String name, Scriptable start) {
		// Returns boxed Doubles, so fractional amounts reach scripts unrounded.
		if(name.equals("wood")) return wood;
		if(name.equals("clay")) return clay;
		if(name.equals("iron")) return iron;
		if(name.equals("food")) return food;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Each amount takes any Number as a double: an integer 300 is stored as 300.0 and
		// fractions are kept. A null value throws NullPointerException.
		if(name.equals("wood")) wood = ((Number) value).doubleValue();
		else if(name.equals("clay")) clay = ((Number) value).doubleValue();
		else if(name.equals("iron")) iron = ((Number) value).doubleValue();
		else if(name.equals("food")) food = ((Number) value).doubleValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
