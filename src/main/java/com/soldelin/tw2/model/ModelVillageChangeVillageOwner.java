/*
 * Holds one character id that scripts reach under the camelCase key characterId. get boxes it, put
 * narrows any Number with intValue, getIds lists that key alone, and any other name throws.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Village/changeVillageOwner: characterId is the character that lost or took the village.
 */
public class ModelVillageChangeVillageOwner extends Model {

	public int characterId;

	/**
	 * Shared by all instances and returned as is by getIds.
	 */
	private static final Object[] FIELD_IDS = new Object[]{"characterId"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("characterId")) return characterId;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("characterId")) characterId = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
