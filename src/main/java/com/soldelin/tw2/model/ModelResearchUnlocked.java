/*
 * Holds the village id and the research name of an unlocked research, exposes both to scripts by
 * name through get and put, and turns the name into a Technology constant through getResearchType.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelResearchUnlocked extends Model {
	public int village_id;
	/** Use the getter to receive an enum */
	public String research;

	/**
	 * Static and shared by every instance; its order matches get and put.
	 */
	private static final Object[] FIELD_IDS = new Object[]{"village_id", "research"};

	public GameEntityTypes.Technology getResearchType() {
		// Only null is checked here. Any other text, an empty one included, goes through
		// escapeEnumValue to valueOf, which throws IllegalArgumentException when no constant
		// matches.
		return research == null ? null : GameEntityTypes.Technology.valueOf(escapeEnumValue(research));
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		if(name.equals("research")) return research;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// village_id keeps the integer part of any Number; a null value throws
		// NullPointerException.
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("research")) research = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
