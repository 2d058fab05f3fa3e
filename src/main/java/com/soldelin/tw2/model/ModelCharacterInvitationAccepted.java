/*
 * Represents an accepted character invitation with a String player_id and an int id, readable and
 * writable from Rhino scripts by name and enumerated in that order by getIds.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelCharacterInvitationAccepted extends Model {
	public String player_id;
	public int id;
	
	private Object[] fieldIds = new Object[]{"player_id", "id"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("player_id")) return player_id;
		if(name.equals("id")) return id;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// player_id is cast, not converted, so a numeric value here throws ClassCastException even
		// though id accepts any Number.
		if(name.equals("player_id")) player_id = (String)value;
		else if(name.equals("id")) id = ((Number)value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
