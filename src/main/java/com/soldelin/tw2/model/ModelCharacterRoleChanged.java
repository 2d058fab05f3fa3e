/*
 * Holds a role change for one player, an int player_id and a String role. get and put map them to
 * Rhino property names, and getIds enumerates them.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelCharacterRoleChanged extends Model {
	public int player_id;
	public String role;
	
	private Object[] fieldIds = new Object[]{"player_id", "role"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("player_id")) return player_id;
		if(name.equals("role")) return role;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// player_id is narrowed from any Number, so 42.0 becomes 42, while role keeps whatever
		// String is passed.
		if(name.equals("player_id")) player_id = ((Number)value).intValue();
		else if(name.equals("role")) role = (String)value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
