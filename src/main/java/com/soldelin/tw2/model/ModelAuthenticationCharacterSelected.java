/*
 * Carries the map_name of a selected character to and from scripts; get and put accept only that
 * name, with get also answering hasOwnProperty.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * map_name names the map file of the character's world.
 */
public class ModelAuthenticationCharacterSelected extends Model {
	public String map_name;

	private static final Object[] FIELD_IDS = new Object[]{"map_name"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("map_name")) return map_name;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Any String, or null, is stored as given; a non-String value throws ClassCastException.
		if(name.equals("map_name")) map_name = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
