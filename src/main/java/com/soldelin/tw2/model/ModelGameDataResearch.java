/*
 * Keeps one ModelGlobalResearchInfo per research, delivery and war_planner, and exposes both by
 * property name through the Scriptable get, put and getIds overrides. getResearch resolves an enum
 * constant through get by its name().
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Game data of each research, one field per research. The researches of a
 * building are those of GameEntityTypes.Technology.BUILDING_TO_TECHNOLOGIES_MAP.
 */
public class ModelGameDataResearch extends Model {
	public ModelGlobalResearchInfo delivery;
	public ModelGlobalResearchInfo war_planner;

	private static final Object[] FIELD_IDS = new Object[]{"delivery", "war_planner"};

	/**
	 * Null for a research not yet set; a constant whose name() matches neither field exactly
	 * throws UnsupportedOperationException from get.
	 */
	public ModelGlobalResearchInfo getResearch(GameEntityTypes.Technology technology) {
		return (ModelGlobalResearchInfo) get(technology.name(), this);
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("delivery")) return delivery;
		if(name.equals("war_planner")) return war_planner;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// A value that is not a ModelGlobalResearchInfo or null throws ClassCastException before
		// any field changes.
		if(name.equals("delivery")) delivery = (ModelGlobalResearchInfo) value;
		else if(name.equals("war_planner")) war_planner = (ModelGlobalResearchInfo) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
