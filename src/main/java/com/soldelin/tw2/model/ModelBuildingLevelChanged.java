/*
 * Reports a building's new level in a village to Rhino scripts through get, put and the four ids
 * of FIELD_IDS. getBuilding converts the stored name to GameEntityTypes.Building.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * change is the number of levels gained (negative when lost).
 */
public class ModelBuildingLevelChanged extends Model {
	public int village_id;
	/** Use the getter to receive an enum */
	public String building;
	public int level;
	public int change;

	private static final Object[] FIELD_IDS = new Object[]{"village_id", "building", "level", "change"};

	public GameEntityTypes.Building getBuilding() {
		// A null building gives null. Any other string passes through escapeEnumValue and must
		// then match a constant exactly, or valueOf throws IllegalArgumentException.
		return building == null ? null : GameEntityTypes.Building.valueOf(escapeEnumValue(building));
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		if(name.equals("building")) return building;
		if(name.equals("level")) return level;
		if(name.equals("change")) return change;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// All numbers are truncated by intValue, so a change of -1.0 is stored as -1 with its sign
		// kept.
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("building")) building = (String) value;
		else if(name.equals("level")) level = ((Number) value).intValue();
		else if(name.equals("change")) change = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
