/*
 * Plain data holder for one building's numbers, read and written by property name through the
 * Scriptable get, put and getIds overrides. The six level and cost values are ints and the four
 * growth factors are doubles.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Game data of a building: the headquarter level it needs, its highest level, and the costs of its
 * first level with the factor by which each grows per level (see BuildingLevelScaleServiceImpl).
 */
public class ModelGlobalBuildingInfo extends Model {
	public int required_level;
	public int max_level;
	public int wood;
	public int clay;
	public int iron;
	public int food;
	/**
	 * Kept as doubles so fractional growth rates survive put, unlike the int fields.
	 */
	public double wood_factor;
	public double clay_factor;
	public double iron_factor;
	public double food_factor;

	private static final Object[] FIELD_IDS = new Object[]{"required_level", "max_level", "wood", "clay", "iron", "food", "wood_factor", "clay_factor", "iron_factor", "food_factor"};

	/**
	 * Primitive fields come back boxed as Integer or Double; start is ignored.
	 */
	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("required_level")) return required_level;
		if(name.equals("max_level")) return max_level;
		if(name.equals("wood")) return wood;
		if(name.equals("clay")) return clay;
		if(name.equals("iron")) return iron;
		if(name.equals("food")) return food;
		if(name.equals("wood_factor")) return wood_factor;
		if(name.equals("clay_factor")) return clay_factor;
		if(name.equals("iron_factor")) return iron_factor;
		if(name.equals("food_factor")) return food_factor;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Number values are narrowed with intValue, which drops any fraction, so 2.9 becomes 2;
		// the factor fields below use doubleValue and keep the fraction. A null value throws
		// NullPointerException and a non-Number throws ClassCastException.
		if(name.equals("required_level")) required_level = ((Number) value).intValue();
		else if(name.equals("max_level")) max_level = ((Number) value).intValue();
		else if(name.equals("wood")) wood = ((Number) value).intValue();
		else if(name.equals("clay")) clay = ((Number) value).intValue();
		else if(name.equals("iron")) iron = ((Number) value).intValue();
		else if(name.equals("food")) food = ((Number) value).intValue();
		else if(name.equals("wood_factor")) wood_factor = ((Number) value).doubleValue();
		else if(name.equals("clay_factor")) clay_factor = ((Number) value).doubleValue();
		else if(name.equals("iron_factor")) iron_factor = ((Number) value).doubleValue();
		else if(name.equals("food_factor")) food_factor = ((Number) value).doubleValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * Returns the shared static array; callers must not change it.
	 */
	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
