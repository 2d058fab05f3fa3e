/*
 * Holds a reward kind and its amount, and routes script reads and writes of both through get and
 * put.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * What a quest gives when it is closed: an amount of a kind (a resource's name).
 */
public class ModelQuestReward extends Model {
	public String type;
	public int amount;

	private static final Object[] FIELD_IDS = new Object[]{"type", "amount"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("type")) return type;
		if(name.equals("amount")) return amount;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// type is stored as a String, null included. amount is narrowed with intValue, so 250.6
		// becomes 250 and a null throws.
		if(name.equals("type")) type = (String) value;
		else if(name.equals("amount")) amount = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
