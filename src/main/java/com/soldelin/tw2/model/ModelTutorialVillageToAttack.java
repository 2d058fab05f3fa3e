/*
 * An id, a name and an x/y position, readable and writable by scripts through the exact-name
 * switches in get and put, with getIds listing the four names in that order.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * The village that the tutorial has the player attack.
 */
public class ModelTutorialVillageToAttack extends Model {
	public int id;
	public String name;
	public int x;
	public int y;

	private static final Object[] FIELD_IDS = new Object[]{"id", "name", "x", "y"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		// this.name reaches the field, since the name parameter shadows it.
		if(name.equals("name")) return this.name;
		if(name.equals("x")) return x;
		if(name.equals("y")) return y;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// The id and coordinates accept any Number, so 500.0 stores 500; a null throws
		// NullPointerException.
		if(name.equals("id")) id = ((Number) value).intValue();
		else if(name.equals("name")) this.name = (String) value;
		else if(name.equals("x")) x = ((Number) value).intValue();
		else if(name.equals("y")) y = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
