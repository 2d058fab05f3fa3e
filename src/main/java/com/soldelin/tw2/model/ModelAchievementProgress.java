/*
 * Reports an achievement's level after progress, with new_level flagging a level just reached;
 * scripts fill it through put, and getType turns the stored type string into an enum constant.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelAchievementProgress extends Model {

	/** Use the getter to receive an enum */
	public String type;
	public int level;
	/** True when this progress reached a new level */
	public boolean new_level;

	private transient Object[] fieldIds = new Object[]{"type", "level", "new_level"};

	public GameEntityTypes.AchievementType getType() {
		// null, "" and "null" all map to null; other strings go through escapeEnumValue and then
		// valueOf, which throws if no constant matches.
		return (type != null && !"null".equals(type) && !"".equals(type))
				? GameEntityTypes.AchievementType.valueOf(escapeEnumValue(type)) : null;
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("type")) return type;
		if(name.equals("level")) return level;
		if(name.equals("new_level")) return new_level;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("type")) type = (String) value;
		else if(name.equals("level")) level = ((Number) value).intValue();
		else if(name.equals("new_level")) new_level = (Boolean) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
