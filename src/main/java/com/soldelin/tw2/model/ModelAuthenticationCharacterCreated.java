/*
 * Reports a newly created character's numeric id and a world_id string, both set and read by
 * scripts through put and get under the two names getIds lists.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * id is the new character's.
 */
public class ModelAuthenticationCharacterCreated extends Model {
	public int id;
	public String world_id;

	private static final Object[] FIELD_IDS = new Object[]{"id", "world_id"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("world_id")) return world_id;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// The id is truncated by intValue, while world_id takes any String or null; a value of
		// another type throws ClassCastException.
		if(name.equals("id")) id = ((Number) value).intValue();
		else if(name.equals("world_id")) world_id = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
