/*
 * Carries the answer to a successful login (player id, token, VIP flag, characters and worlds) and
 * lets script code read and set each by name through get, put and getIds; unknown names throw
 * UnsupportedOperationException.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelLoginSuccess extends Model {
	public int player_id;
	public String token;
	public boolean vip;
	/**
	 * Starts as an empty array, so a reader that runs before put sees length 0 rather than null;
	 * put can still store null here.
	 */
	public ModelCharacter[] characters = new ModelCharacter[0];
	public ModelWorld[] worlds = new ModelWorld[0];

	private static final Object[] FIELD_IDS = new Object[]{"player_id", "token", "vip", "characters", "worlds"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("player_id")) return player_id;
		if(name.equals("token")) return token;
		if(name.equals("vip")) return vip;
		if(name.equals("characters")) return characters;
		if(name.equals("worlds")) return worlds;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// vip unboxes a Boolean, so a null or non-Boolean value throws. The two arrays must
		// already be ModelCharacter[] and ModelWorld[]; a cast from any other array type throws
		// ClassCastException.
		if(name.equals("player_id")) player_id = ((Number) value).intValue();
		else if(name.equals("token")) token = (String) value;
		else if(name.equals("vip")) vip = (Boolean) value;
		else if(name.equals("characters")) characters = (ModelCharacter[]) value;
		else if(name.equals("worlds")) worlds = (ModelWorld[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
