/*
 * Holds a newly registered guest's ids, name and password and exposes them to Rhino scripts by
 * name. get returns the field for an id, put stores a converted value into it, and getIds lists
 * the five ids in FIELD_IDS order.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * A new guest player with its character and the password to log in with.
 */
public class ModelAuthenticationRegisteredGuest extends Model {
	public int player_id;
	public int character_id;
	public String world_id;
	public String name;
	public String password;

	private static final Object[] FIELD_IDS = new Object[]{"player_id", "character_id", "world_id", "name", "password"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("player_id")) return player_id;
		if(name.equals("character_id")) return character_id;
		if(name.equals("world_id")) return world_id;
		// The parameter name shadows the field, so this.name is needed to return the stored name
		// rather than the looked-up key.
		if(name.equals("name")) return this.name;
		if(name.equals("password")) return password;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Any Number is accepted and truncated by intValue, so 7.9 becomes 7. An unknown id throws
		// instead of adding a property.
		if(name.equals("player_id")) player_id = ((Number) value).intValue();
		else if(name.equals("character_id")) character_id = ((Number) value).intValue();
		else if(name.equals("world_id")) world_id = (String) value;
		else if(name.equals("name")) this.name = (String) value;
		else if(name.equals("password")) password = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
