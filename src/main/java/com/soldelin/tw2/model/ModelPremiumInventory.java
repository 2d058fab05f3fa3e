/*
 * Wraps the list of premium inventory items so script code can read or replace it under the name
 * inventory.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * The premium items that the character holds, each with its amount.
 */
public class ModelPremiumInventory extends Model {
	/**
	 * Starts empty, so reading before any put yields length 0. put swaps in the given array or
	 * null, and rejects other array types.
	 */
	public ModelInventoryItem[] inventory = new ModelInventoryItem[0];

	private static final Object[] FIELD_IDS = new Object[]{"inventory"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("inventory")) return inventory;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("inventory")) inventory = (ModelInventoryItem[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
