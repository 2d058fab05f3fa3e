package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * An army command of Command/incoming and Command/sent: it runs from home to target, or back.
 */
public class ModelCommand extends Model {

	public int id;
	/** Use the getter to receive an enum */
	public String type;
	/** Use the getter to receive an enum */
	public String direction;
	public int time_start;
	public int time_completed;
	public int icon;
	public int preset_id;
	public int report_id;
	public CommandVillage home;
	public CommandVillage target;

	private static final Object[] FIELD_IDS = new Object[]{"id", "type", "direction", "time_start", "time_completed", "icon", "preset_id", "report_id", "home", "target"};

	/**
	 * Null, the text "null" and an empty string give null; any other value must name a constant
	 * after escapeEnumValue, or valueOf throws IllegalArgumentException.
	 */
	public GameEntityTypes.ArmyCommandType getType() {
		return (type != null && !"null".equals(type) && !"".equals(type))
				? GameEntityTypes.ArmyCommandType.valueOf(escapeEnumValue(type)) : null;
	}

	/**
	 * Null, the text "null" and an empty string give null; any other value must name a constant
	 * after escapeEnumValue, or valueOf throws IllegalArgumentException.
	 */
	public GameEntityTypes.CommandDirection getDirection() {
		return (direction != null && !"null".equals(direction) && !"".equals(direction))
				? GameEntityTypes.CommandDirection.valueOf(escapeEnumValue(direction)) : null;
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("type")) return type;
		if(name.equals("direction")) return direction;
		if(name.equals("time_start")) return time_start;
		if(name.equals("time_completed")) return time_completed;
		if(name.equals("icon")) return icon;
		if(name.equals("preset_id")) return preset_id;
		if(name.equals("report_id")) return report_id;
		if(name.equals("home")) return home;
		if(name.equals("target")) return target;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("id")) id = ((Number) value).intValue();
		else if(name.equals("type")) type = (String) value;
		else if(name.equals("direction")) direction = (String) value;
		else if(name.equals("time_start")) time_start = ((Number) value).intValue();
		else if(name.equals("time_completed")) time_completed = ((Number) value).intValue();
		else if(name.equals("icon")) icon = ((Number) value).intValue();
		else if(name.equals("preset_id")) preset_id = ((Number) value).intValue();
		else if(name.equals("report_id")) report_id = ((Number) value).intValue();
		else if(name.equals("home")) home = (CommandVillage) value;
		else if(name.equals("target")) target = (CommandVillage) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

	/**
	 * The home or target village of a command.
	 */
	public static class CommandVillage extends Model {

		public int id;
		public String name;
		public int x;
		public int y;

		private static final Object[] FIELD_IDS = new Object[]{"id", "name", "x", "y"};

		@Override
		public Object get(String name, Scriptable start) {
			if(name.equals("id")) return id;
			if(name.equals("name")) return this.name;
			if(name.equals("x")) return x;
			if(name.equals("y")) return y;
			if(name.equals("hasOwnProperty")) return hasOwnProperty;
			throw new UnsupportedOperationException("Field does not exist: "+ name);
		}

		@Override
		public void put(String name, Scriptable start, Object value) {
			if(name.equals("id")) id = ((Number) value).intValue();
			else if(name.equals("name")) this.name = (String) value;
			else if(name.equals("x")) x = ((Number) value).intValue();
			else if(name.equals("y")) y = ((Number) value).intValue();
			else throw new UnsupportedOperationException("Field does not exist: "+ name);
		}

		@Override
		public Object[] getIds() {
			return FIELD_IDS;
		}

	}

}
