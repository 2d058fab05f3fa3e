/*
 * Reports whether a player was removed, as a boolean success plus the int id, both reachable from
 * Rhino scripts by property name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelCharacterPlayerRemoved extends Model {
	public boolean success;
	public int id;
	
	private Object[] fieldIds = new Object[]{"success", "id"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("success")) return success;
		if(name.equals("id")) return id;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// success must arrive as a Boolean and id as a Number; null for either throws
		// NullPointerException during unboxing.
		if(name.equals("success")) success = (Boolean)value;
		else if(name.equals("id")) id = ((Number)value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
