/*
 * Exposes one building's level, research entries and upgrade state to Rhino scripts by name, with
 * the nested Researches doing the same for its two technology fields. getResearche reaches a
 * research through Researches.get, so an enum constant's name must equal one of that class's field
 * ids. Each get and put answers only for the names in its own FIELD_IDS and throws
 * UnsupportedOperationException for others.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * A building of a village. level and researches come from the server; upgradeability and
 * upgradeabilityPremium are set by the game rules, the upgrading levels by GameLogicServices.
 */
public class ModelBuilding extends Model {
	public int level;
	/**
	 * Starts as an empty Researches whose fields are null, so getResearche returns null rather
	 * than failing before the server sets it. put may still replace it with null.
	 */
	public Researches researches = new Researches();
	public String upgradeability;
	public String upgradeabilityPremium;
	public int upgradingToLevel;
	public int upgradingLevels;
	public int nextCalculatedLevel;

	private static final Object[] FIELD_IDS = new Object[]{"level", "researches", "upgradeability", "upgradeabilityPremium", "upgradingToLevel", "upgradingLevels", "nextCalculatedLevel"};

	/**
	 * @return null where this building has no such research
	 */
	public ModelTechnology getResearche(GameEntityTypes.Technology technology) {
		// The technology's name() is passed as the field id, so only names equal to delivery or
		// war_planner reach a field. Any other name makes Researches.get throw
		// UnsupportedOperationException rather than return null.
		return researches == null ? null : (ModelTechnology) researches.get(technology.name(), researches);
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("level")) return level;
		if(name.equals("researches")) return researches;
		if(name.equals("upgradeability")) return upgradeability;
		if(name.equals("upgradeabilityPremium")) return upgradeabilityPremium;
		if(name.equals("upgradingToLevel")) return upgradingToLevel;
		if(name.equals("upgradingLevels")) return upgradingLevels;
		if(name.equals("nextCalculatedLevel")) return nextCalculatedLevel;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Each int field takes any Number and truncates it with intValue, e.g. a level of 12.0
		// from a script is stored as 12. researches must already be a Researches instance or the
		// cast throws.
		if(name.equals("level")) level = ((Number) value).intValue();
		else if(name.equals("researches")) researches = (Researches) value;
		else if(name.equals("upgradeability")) upgradeability = (String) value;
		else if(name.equals("upgradeabilityPremium")) upgradeabilityPremium = (String) value;
		else if(name.equals("upgradingToLevel")) upgradingToLevel = ((Number) value).intValue();
		else if(name.equals("upgradingLevels")) upgradingLevels = ((Number) value).intValue();
		else if(name.equals("nextCalculatedLevel")) nextCalculatedLevel = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

	/**
	 * The researches of the building, one field per research; null where it has none.
	 */
	public static class Researches extends Model {
		public ModelTechnology delivery;
		public ModelTechnology war_planner;

		private static final Object[] FIELD_IDS = new Object[]{"delivery", "war_planner"};

		@Override
		public Object get(String name, Scriptable start) {
			// Returns null for a research the building lacks, since put stores whatever
			// ModelTechnology, or null, it is given.
			if(name.equals("delivery")) return delivery;
			if(name.equals("war_planner")) return war_planner;
			if(name.equals("hasOwnProperty")) return hasOwnProperty;
			throw new UnsupportedOperationException("Field does not exist: "+ name);
		}

		@Override
		public void put(String name, Scriptable start, Object value) {
			if(name.equals("delivery")) delivery = (ModelTechnology) value;
			else if(name.equals("war_planner")) war_planner = (ModelTechnology) value;
			else throw new UnsupportedOperationException("Field does not exist: "+ name);
		}

		@Override
		public Object[] getIds() {
			return FIELD_IDS;
		}
	}
}
