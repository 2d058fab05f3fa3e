/*
 * Pairs a village id with its slot count for scripts. get boxes both, put narrows any Number with
 * intValue, and getIds lists village_id, then amountOfSlots.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * amountOfSlots is the new number of unlocked slots.
 */
public class ModelVillageAddOneBuildQueueSlot extends Model {
	public int village_id;
	/**
	 * Its camelCase name is the exact property key, so a script must use amountOfSlots, not
	 * amount_of_slots, or put throws.
	 */
	public int amountOfSlots;

	private static final Object[] FIELD_IDS = new Object[]{"village_id", "amountOfSlots"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		if(name.equals("amountOfSlots")) return amountOfSlots;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("amountOfSlots")) amountOfSlots = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
