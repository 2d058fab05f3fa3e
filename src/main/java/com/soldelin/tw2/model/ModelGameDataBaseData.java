/*
 * Holds the base game-rule values for Rhino scripts. get and put map the six ids in FIELD_IDS to
 * fields, and any other id throws UnsupportedOperationException.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Base values of the game rules. farm_capacity is the food a farm of level 1 holds, growing by
 * farm_capacity_factor per level.
 */
public class ModelGameDataBaseData extends Model {
	public int resource_production;
	public int storage_capacity;
	public int nobleman_effect_min;
	public int nobleman_effect_max;
	public int farm_capacity;
	/**
	 * This is the only fractional field. Its put uses doubleValue, so a factor of 1.5 is kept
	 * whole instead of being cut to 1.
	 */
	public double farm_capacity_factor;

	private static final Object[] FIELD_IDS = new Object[]{"resource_production", "storage_capacity", "nobleman_effect_min", "nobleman_effect_max", "farm_capacity", "farm_capacity_factor"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("resource_production")) return resource_production;
		if(name.equals("storage_capacity")) return storage_capacity;
		if(name.equals("nobleman_effect_min")) return nobleman_effect_min;
		if(name.equals("nobleman_effect_max")) return nobleman_effect_max;
		if(name.equals("farm_capacity")) return farm_capacity;
		if(name.equals("farm_capacity_factor")) return farm_capacity_factor;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// The five int fields truncate with intValue, so a farm_capacity of 240.6 is stored as
		// 240. get returns these fields boxed as Integer and farm_capacity_factor as Double.
		if(name.equals("resource_production")) resource_production = ((Number) value).intValue();
		else if(name.equals("storage_capacity")) storage_capacity = ((Number) value).intValue();
		else if(name.equals("nobleman_effect_min")) nobleman_effect_min = ((Number) value).intValue();
		else if(name.equals("nobleman_effect_max")) nobleman_effect_max = ((Number) value).intValue();
		else if(name.equals("farm_capacity")) farm_capacity = ((Number) value).intValue();
		else if(name.equals("farm_capacity_factor")) farm_capacity_factor = ((Number) value).doubleValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
