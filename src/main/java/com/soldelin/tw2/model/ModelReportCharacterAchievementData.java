/*
 * Holds one achievement type as a string and exposes it by name to script code through get, put
 * and getIds, with getAchievementType turning the string into a GameEntityTypes.AchievementType.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelReportCharacterAchievementData extends Model {

	/** Use the getter to receive an enum */
	public String achievementType;

	private transient Object[] fieldIds = new Object[]{"achievementType"};

	public GameEntityTypes.AchievementType getAchievementType() {
		// Null, the text "null" and the empty string all give null; any other string goes through
		// escapeEnumValue and valueOf, which throws IllegalArgumentException when no constant
		// matches.
		return (achievementType != null && !"null".equals(achievementType) && !"".equals(achievementType))
				? GameEntityTypes.AchievementType.valueOf(escapeEnumValue(achievementType)) : null;
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("achievementType")) return achievementType;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("achievementType")) achievementType = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
