/*
 * Describes one achievement's points per level and its rewards, read and written by scripts
 * through get and put under the two names getIds lists.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelAchievementDefinition extends Model {

	/** Achievement points per level */
	public int[] points;
	public ModelAchievementReward[] rewards;

	private transient Object[] fieldIds = new Object[]{"points", "rewards"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("points")) return points;
		if(name.equals("rewards")) return rewards;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Both casts demand the exact Java array types, int[] and ModelAchievementReward[];
		// anything else throws ClassCastException, while null is stored as is.
		if(name.equals("points")) points = (int[]) value;
		else if(name.equals("rewards")) rewards = (ModelAchievementReward[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
