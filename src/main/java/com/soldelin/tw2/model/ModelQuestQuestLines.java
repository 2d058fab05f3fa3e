/*
 * Wraps the character's quest lines as one array that script code reads and writes under
 * quest_lines.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * The character's quest lines.
 */
public class ModelQuestQuestLines extends Model {
	/**
	 * Empty until put, so callers can loop over it without a null check unless put stored null;
	 * get returns the array itself.
	 */
	public ModelQuestLine[] quest_lines = new ModelQuestLine[0];

	private static final Object[] FIELD_IDS = new Object[]{"quest_lines"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("quest_lines")) return quest_lines;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("quest_lines")) quest_lines = (ModelQuestLine[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
