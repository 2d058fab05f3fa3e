/*
 * Holds one quest line and its current quest, and lets script code read and set the four fields by
 * name through get, put and getIds.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * A line of quests of the character, with the quest that it stands at: its id, whether its goal
 * is reached, and its rewards.
 */
public class ModelQuestLine extends Model {
	public int id;
	public int quest_id;
	public boolean finished;
	/**
	 * Empty by default, so a line that never receives rewards yields length 0 rather than null.
	 */
	public ModelQuestReward[] rewards = new ModelQuestReward[0];

	private static final Object[] FIELD_IDS = new Object[]{"id", "quest_id", "finished", "rewards"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("quest_id")) return quest_id;
		if(name.equals("finished")) return finished;
		if(name.equals("rewards")) return rewards;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// finished unboxes a Boolean, so a null value throws NullPointerException; rewards must
		// already be a ModelQuestReward[].
		if(name.equals("id")) id = ((Number) value).intValue();
		else if(name.equals("quest_id")) quest_id = ((Number) value).intValue();
		else if(name.equals("finished")) finished = (Boolean) value;
		else if(name.equals("rewards")) rewards = (ModelQuestReward[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
