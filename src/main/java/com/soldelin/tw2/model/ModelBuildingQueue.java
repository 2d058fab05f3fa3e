/*
 * Holds a village's build queue for Rhino scripts. get and put map village_id, unlocked_slots and
 * queue to fields, and getIds returns those three ids.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * The build queue of a village.
 */
public class ModelBuildingQueue extends Model {
	public int village_id;
	public int unlocked_slots;
	/**
	 * Starts as an empty array, so a queue never set reads as zero jobs. put replaces it with
	 * whatever ModelBuildingJob[] it is given, including null.
	 */
	public ModelBuildingJob[] queue = new ModelBuildingJob[0];

	private static final Object[] FIELD_IDS = new Object[]{"village_id", "unlocked_slots", "queue"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		if(name.equals("unlocked_slots")) return unlocked_slots;
		if(name.equals("queue")) return queue;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("unlocked_slots")) unlocked_slots = ((Number) value).intValue();
		else if(name.equals("queue")) queue = (ModelBuildingJob[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
