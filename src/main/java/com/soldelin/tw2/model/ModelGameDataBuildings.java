/*
 * Holds one ModelGlobalBuildingInfo per building in a public field. Each field can be read and
 * written by property name through the Scriptable get, put and getIds overrides, which is how
 * Rhino accesses properties. getBuilding reaches a field by passing an enum constant's name() to
 * get. The eighteen names are spelled out in get, put and FIELD_IDS alike, so adding or renaming a
 * building means changing all three together and matching the GameEntityTypes.Building constant's
 * name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Game data of each building, one field per building.
 */
public class ModelGameDataBuildings extends Model {
	public ModelGlobalBuildingInfo headquarter;
	public ModelGlobalBuildingInfo timber_camp;
	public ModelGlobalBuildingInfo clay_pit;
	public ModelGlobalBuildingInfo iron_mine;
	public ModelGlobalBuildingInfo farm;
	public ModelGlobalBuildingInfo warehouse;
	public ModelGlobalBuildingInfo chapel;
	public ModelGlobalBuildingInfo church;
	public ModelGlobalBuildingInfo rally_point;
	public ModelGlobalBuildingInfo barracks;
	public ModelGlobalBuildingInfo statue;
	public ModelGlobalBuildingInfo wall;
	public ModelGlobalBuildingInfo tavern;
	public ModelGlobalBuildingInfo market;
	public ModelGlobalBuildingInfo hospital;
	public ModelGlobalBuildingInfo academy;
	public ModelGlobalBuildingInfo preceptory;
	public ModelGlobalBuildingInfo fortress;

	/**
	 * Property names reported by getIds, in field order; hasOwnProperty is served by get but is
	 * not listed here.
	 */
	private static final Object[] FIELD_IDS = new Object[]{"headquarter", "timber_camp", "clay_pit", "iron_mine", "farm", "warehouse", "chapel", "church", "rally_point", "barracks", "statue", "wall", "tavern", "market", "hospital", "academy", "preceptory", "fortress"};

	/**
	 * Works only when the constant's name() equals a field name exactly, case included; any other
	 * name makes get throw UnsupportedOperationException. Returns null for a building whose field
	 * was never set.
	 */
	public ModelGlobalBuildingInfo getBuilding(GameEntityTypes.Building building) {
		return (ModelGlobalBuildingInfo) get(building.name(), this);
	}

	/**
	 * start is ignored; lookup goes purely by exact, case-sensitive name against the fixed list
	 * below.
	 */
	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("headquarter")) return headquarter;
		if(name.equals("timber_camp")) return timber_camp;
		if(name.equals("clay_pit")) return clay_pit;
		if(name.equals("iron_mine")) return iron_mine;
		if(name.equals("farm")) return farm;
		if(name.equals("warehouse")) return warehouse;
		if(name.equals("chapel")) return chapel;
		if(name.equals("church")) return church;
		if(name.equals("rally_point")) return rally_point;
		if(name.equals("barracks")) return barracks;
		if(name.equals("statue")) return statue;
		if(name.equals("wall")) return wall;
		if(name.equals("tavern")) return tavern;
		if(name.equals("market")) return market;
		if(name.equals("hospital")) return hospital;
		if(name.equals("academy")) return academy;
		if(name.equals("preceptory")) return preceptory;
		if(name.equals("fortress")) return fortress;
		// Also answers for the inherited hasOwnProperty member, which getIds does not list.
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		// Any other name, including a misspelt one, throws rather than yielding a missing value.
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * Each value must be a ModelGlobalBuildingInfo or null, or the cast throws ClassCastException.
	 * Unknown names throw UnsupportedOperationException without changing any field, and
	 * hasOwnProperty cannot be written.
	 */
	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("headquarter")) headquarter = (ModelGlobalBuildingInfo) value;
		else if(name.equals("timber_camp")) timber_camp = (ModelGlobalBuildingInfo) value;
		else if(name.equals("clay_pit")) clay_pit = (ModelGlobalBuildingInfo) value;
		else if(name.equals("iron_mine")) iron_mine = (ModelGlobalBuildingInfo) value;
		else if(name.equals("farm")) farm = (ModelGlobalBuildingInfo) value;
		else if(name.equals("warehouse")) warehouse = (ModelGlobalBuildingInfo) value;
		else if(name.equals("chapel")) chapel = (ModelGlobalBuildingInfo) value;
		else if(name.equals("church")) church = (ModelGlobalBuildingInfo) value;
		else if(name.equals("rally_point")) rally_point = (ModelGlobalBuildingInfo) value;
		else if(name.equals("barracks")) barracks = (ModelGlobalBuildingInfo) value;
		else if(name.equals("statue")) statue = (ModelGlobalBuildingInfo) value;
		else if(name.equals("wall")) wall = (ModelGlobalBuildingInfo) value;
		else if(name.equals("tavern")) tavern = (ModelGlobalBuildingInfo) value;
		else if(name.equals("market")) market = (ModelGlobalBuildingInfo) value;
		else if(name.equals("hospital")) hospital = (ModelGlobalBuildingInfo) value;
		else if(name.equals("academy")) academy = (ModelGlobalBuildingInfo) value;
		else if(name.equals("preceptory")) preceptory = (ModelGlobalBuildingInfo) value;
		else if(name.equals("fortress")) fortress = (ModelGlobalBuildingInfo) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * Returns the shared static array itself, so callers must treat it as read-only; a change
	 * would show on every instance.
	 */
	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
