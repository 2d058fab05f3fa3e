/*
 * Holds one merchant transport as plain fields that scripts read and write by name: its id and
 * type, its start and target villages with their coordinates, and its start and completion times.
 * get returns the ints boxed, put converts any Number to int, and getIds lists the ten names in
 * field order.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * A merchant transport of Transport/new, Transport/canceled and Transport/list; type "return" is on its way back.
 */
public class ModelTransport extends Model {

	public int transport_id;
	/**
	 * Plain text with no enum getter, unlike the type of a spy command.
	 */
	public String type;
	public int start_village_id;
	public int start_x;
	public int start_y;
	public int target_village_id;
	public int target_x;
	public int target_y;
	public int time_start;
	/**
	 * time_completed minus time_start gives the travel time in the unit of these fields; a start
	 * of 1000 and an end of 1600 give 600.
	 */
	public int time_completed;

	/**
	 * Static and shared by every instance; a field added to the class must also be added here, to
	 * get and to put.
	 */
	private static final Object[] FIELD_IDS = new Object[]{"transport_id", "type", "start_village_id", "start_x", "start_y", "target_village_id", "target_x", "target_y", "time_start", "time_completed"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("transport_id")) return transport_id;
		if(name.equals("type")) return type;
		if(name.equals("start_village_id")) return start_village_id;
		if(name.equals("start_x")) return start_x;
		if(name.equals("start_y")) return start_y;
		if(name.equals("target_village_id")) return target_village_id;
		if(name.equals("target_x")) return target_x;
		if(name.equals("target_y")) return target_y;
		if(name.equals("time_start")) return time_start;
		if(name.equals("time_completed")) return time_completed;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Every int field keeps the integer part of its Number, so 5.8 becomes 5, and a null value
		// throws NullPointerException; type accepts null.
		if(name.equals("transport_id")) transport_id = ((Number) value).intValue();
		else if(name.equals("type")) type = (String) value;
		else if(name.equals("start_village_id")) start_village_id = ((Number) value).intValue();
		else if(name.equals("start_x")) start_x = ((Number) value).intValue();
		else if(name.equals("start_y")) start_y = ((Number) value).intValue();
		else if(name.equals("target_village_id")) target_village_id = ((Number) value).intValue();
		else if(name.equals("target_x")) target_x = ((Number) value).intValue();
		else if(name.equals("target_y")) target_y = ((Number) value).intValue();
		else if(name.equals("time_start")) time_start = ((Number) value).intValue();
		else if(name.equals("time_completed")) time_completed = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
