package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * A scouting command: spies on their way from the start village to the target, or back.
 */
public class ModelSpyCommand extends Model {

	public int id;
	/** Use the getter to receive an enum */
	public String type;
	/** Use the getter to receive an enum */
	public String direction;
	public int start_village_id;
	public int target_village_id;
	public int target_village_x;
	public int target_village_y;
	public int time_start;
	public int time_completed;

	private static final Object[] FIELD_IDS = new Object[]{"id", "type", "direction", "start_village_id", "target_village_id", "target_village_x", "target_village_y", "time_start", "time_completed"};

	/**
	 * Null, the text "null" and an empty string give null; any other value must name a constant
	 * after escapeEnumValue, or valueOf throws IllegalArgumentException.
	 */
	public GameEntityTypes.SpyCommandType getType() {
		return (type != null && !"null".equals(type) && !"".equals(type))
				? GameEntityTypes.SpyCommandType.valueOf(escapeEnumValue(type)) : null;
	}

	/**
	 * Null, the text "null" and an empty string give null; any other value must name a constant
	 * after escapeEnumValue, or valueOf throws IllegalArgumentException.
	 */
	public GameEntityTypes.SpyCommandDirection getDirection() {
		return (direction != null && !"null".equals(direction) && !"".equals(direction))
				? GameEntityTypes.SpyCommandDirection.valueOf(escapeEnumValue(direction)) : null;
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("type")) return type;
		if(name.equals("direction")) return direction;
		if(name.equals("start_village_id")) return start_village_id;
		if(name.equals("target_village_id")) return target_village_id;
		if(name.equals("target_village_x")) return target_village_x;
		if(name.equals("target_village_y")) return target_village_y;
		if(name.equals("time_start")) return time_start;
		if(name.equals("time_completed")) return time_completed;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("id")) id = ((Number) value).intValue();
		else if(name.equals("type")) type = (String) value;
		else if(name.equals("direction")) direction = (String) value;
		else if(name.equals("start_village_id")) start_village_id = ((Number) value).intValue();
		else if(name.equals("target_village_id")) target_village_id = ((Number) value).intValue();
		else if(name.equals("target_village_x")) target_village_x = ((Number) value).intValue();
		else if(name.equals("target_village_y")) target_village_y = ((Number) value).intValue();
		else if(name.equals("time_start")) time_start = ((Number) value).intValue();
		else if(name.equals("time_completed")) time_completed = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
