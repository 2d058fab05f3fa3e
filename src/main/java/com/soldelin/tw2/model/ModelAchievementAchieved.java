/*
 * Wraps the list of achievements that scripts set by name; get returns the array itself, so
 * changes to its elements show through this model.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelAchievementAchieved extends Model {

	public ModelAchievement[] achievements;

	private transient Object[] fieldIds = new Object[]{"achievements"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("achievements")) return achievements;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// The cast accepts only a ModelAchievement array; a script array or any other value throws
		// ClassCastException, and null clears the field.
		if(name.equals("achievements")) achievements = (ModelAchievement[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
