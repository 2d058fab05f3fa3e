/*
 * Exposes the achievement definitions to Rhino scripts by field id. getAchievementtype lets Java
 * callers fetch one by GameEntityTypes.AchievementType through the same get.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * The definition of each achievement, in a field named as the achievement
 * (GameEntityTypes.AchievementType).
 */
public class ModelGameDataAchievements extends Model {
	public ModelAchievementDefinition builder;
	public ModelAchievementDefinition looter;

	private static final Object[] FIELD_IDS = new Object[]{"builder", "looter"};

	public ModelAchievementDefinition getAchievementtype(GameEntityTypes.AchievementType type) {
		// The constant's name() becomes the field id, so only builder and looter resolve, and any
		// other name throws UnsupportedOperationException. Either field may be null until put sets
		// it.
		return (ModelAchievementDefinition) get(type.name(), this);
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("builder")) return builder;
		if(name.equals("looter")) return looter;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("builder")) builder = (ModelAchievementDefinition) value;
		else if(name.equals("looter")) looter = (ModelAchievementDefinition) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
