/*
 * Holds one timeline entry as plain fields that scripts read and write by name: its id, its end
 * time, its type, the unit and building type texts, the origin name and an optional report id.
 * report_id is the only nullable number, so an entry without a report keeps null rather than 0.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * An entry of a village's timeline: a job or a command that ends at time.
 */
public class ModelTimelineEvent extends Model {
	public int id;
	public int time;
	public String type;
	public String unit_type;
	public String building_type;
	public String origin_name;
	/**
	 * Boxed so that null can stand for no report, which an int field could not hold.
	 */
	public Integer report_id;

	private static final Object[] FIELD_IDS = new Object[]{"id", "time", "type", "unit_type", "building_type", "origin_name", "report_id"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("time")) return time;
		if(name.equals("type")) return type;
		if(name.equals("unit_type")) return unit_type;
		if(name.equals("building_type")) return building_type;
		if(name.equals("origin_name")) return origin_name;
		// Gives null when no report id was set.
		if(name.equals("report_id")) return report_id;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// id and time drop any fraction and throw NullPointerException on null, and the String
		// fields accept null. report_id keeps null as null and otherwise takes the integer part,
		// so 17.0 becomes 17.
		if(name.equals("id")) id = ((Number) value).intValue();
		else if(name.equals("time")) time = ((Number) value).intValue();
		else if(name.equals("type")) type = (String) value;
		else if(name.equals("unit_type")) unit_type = (String) value;
		else if(name.equals("building_type")) building_type = (String) value;
		else if(name.equals("origin_name")) origin_name = (String) value;
		else if(name.equals("report_id")) report_id = value == null ? null : Integer.valueOf(((Number) value).intValue());
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
