/*
 * Represents one co-op log entry with player_id, type and date, and lets Rhino scripts read or
 * assign each by name; ModelCharacterCoopStatus holds arrays of these.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelCoopLogEntry extends Model {
	public int player_id;
	public String type;
	/**
	 * date is a 32-bit int, so a numeric value passed to put is narrowed by intValue and any
	 * fraction is dropped.
	 */
	public int date;
	
	private Object[] fieldIds = new Object[]{"player_id", "type", "date"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("player_id")) return player_id;
		if(name.equals("type")) return type;
		if(name.equals("date")) return date;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("player_id")) player_id = ((Number)value).intValue();
		else if(name.equals("type")) type = (String)value;
		else if(name.equals("date")) date = ((Number)value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
