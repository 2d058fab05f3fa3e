/*
 * Mirrors one build-queue job for Rhino scripts. get and put map the seven ids in FIELD_IDS to
 * fields, and getBuilding turns the stored building string into a GameEntityTypes.Building.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * A job in the build queue, building from start_time to time_completed (server seconds). percent
 * and finishedIn (seconds left) are set by the game rules.
 */
public class ModelBuildingJob extends Model {
	public int id;
	/** Use the getter to receive an enum */
	public String building;
	public int level;
	public int start_time;
	public int time_completed;
	public double percent;
	public int finishedIn;

	private static final Object[] FIELD_IDS = new Object[]{"id", "building", "level", "start_time", "time_completed", "percent", "finishedIn"};

	public GameEntityTypes.Building getBuilding() {
		// Only null is mapped to null here. An empty or unknown string, after escapeEnumValue,
		// makes valueOf throw IllegalArgumentException.
		return building == null ? null : GameEntityTypes.Building.valueOf(escapeEnumValue(building));
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("building")) return building;
		if(name.equals("level")) return level;
		if(name.equals("start_time")) return start_time;
		if(name.equals("time_completed")) return time_completed;
		if(name.equals("percent")) return percent;
		if(name.equals("finishedIn")) return finishedIn;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// percent alone keeps fractions via doubleValue, so 42.5 stays 42.5. The other numeric
		// fields truncate, so a start_time of 100.9 becomes 100.
		if(name.equals("id")) id = ((Number) value).intValue();
		else if(name.equals("building")) building = (String) value;
		else if(name.equals("level")) level = ((Number) value).intValue();
		else if(name.equals("start_time")) start_time = ((Number) value).intValue();
		else if(name.equals("time_completed")) time_completed = ((Number) value).intValue();
		else if(name.equals("percent")) percent = ((Number) value).doubleValue();
		else if(name.equals("finishedIn")) finishedIn = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
