/*
 * Carries one achievement's type, category, level and progress as raw fields that scripts set by
 * name through put; getType and getCategory turn the stored strings into enum constants on demand.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelAchievement extends Model {

	/** Use the getter to receive an enum */
	public String type;
	/** Use the getter to receive an enum */
	public String category;
	/** 0: not achieved yet */
	public int level;
	public double progress;

	/**
	 * The array lives on each instance and is transient, so it is not serialized with the data;
	 * getIds hands out this same array.
	 */
	private transient Object[] fieldIds = new Object[]{"type", "category", "level", "progress"};

	public GameEntityTypes.AchievementType getType() {
		// A null, empty or literal "null" string gives null; any other string goes through
		// escapeEnumValue and then valueOf, which throws IllegalArgumentException when no constant
		// matches.
		return (type != null && !"null".equals(type) && !"".equals(type))
				? GameEntityTypes.AchievementType.valueOf(escapeEnumValue(type)) : null;
	}

	public GameEntityTypes.AchievementCategoryType getCategory() {
		return (category != null && !"null".equals(category) && !"".equals(category))
				? GameEntityTypes.AchievementCategoryType.valueOf(escapeEnumValue(category)) : null;
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("type")) return type;
		if(name.equals("category")) return category;
		if(name.equals("level")) return level;
		if(name.equals("progress")) return progress;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("type")) type = (String) value;
		else if(name.equals("category")) category = (String) value;
		else if(name.equals("level")) level = ((Number) value).intValue();
		else if(name.equals("progress")) progress = ((Number) value).doubleValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
