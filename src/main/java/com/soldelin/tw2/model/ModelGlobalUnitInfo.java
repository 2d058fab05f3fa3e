/*
 * Plain data holder for one unit type's numbers and its available flag, read and written by
 * property name through the Scriptable get, put and getIds overrides.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Game data of a unit type: its costs, food it eats, resources it carries, barracks level it needs,
 * seconds one takes to recruit.
 */
public class ModelGlobalUnitInfo extends Model {
	public boolean available;
	public int food;
	public int load;
	public int required_level;
	public int wood;
	public int clay;
	public int iron;
	public int build_time;

	private static final Object[] FIELD_IDS = new Object[]{"available", "food", "load", "required_level", "wood", "clay", "iron", "build_time"};

	/**
	 * Returns the primitives boxed, so available comes back as a Boolean and the rest as Integer;
	 * start is ignored.
	 */
	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("available")) return available;
		if(name.equals("food")) return food;
		if(name.equals("load")) return load;
		if(name.equals("required_level")) return required_level;
		if(name.equals("wood")) return wood;
		if(name.equals("clay")) return clay;
		if(name.equals("iron")) return iron;
		if(name.equals("build_time")) return build_time;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// available needs a Boolean: null throws NullPointerException when unboxed and any other
		// type throws ClassCastException. The int fields are narrowed by intValue, which drops
		// fractions, so a build_time of 12.8 stores 12.
		if(name.equals("available")) available = (Boolean) value;
		else if(name.equals("food")) food = ((Number) value).intValue();
		else if(name.equals("load")) load = ((Number) value).intValue();
		else if(name.equals("required_level")) required_level = ((Number) value).intValue();
		else if(name.equals("wood")) wood = ((Number) value).intValue();
		else if(name.equals("clay")) clay = ((Number) value).intValue();
		else if(name.equals("iron")) iron = ((Number) value).intValue();
		else if(name.equals("build_time")) build_time = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * The shared static array is returned itself and must not be modified.
	 */
	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
