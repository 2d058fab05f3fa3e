/*
 * Holds the ModelGlobalOfficerInfo of two officers, leader and scout, and exposes them by property
 * name through the Scriptable get, put and getIds overrides. getPremiumofficer reaches a field
 * through get using the enum constant's name().
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Game data of each premium officer, in a field named as the officer (GameEntityTypes.PremiumOfficer).
 */
public class ModelGameDataOfficers extends Model {
	public ModelGlobalOfficerInfo leader;
	public ModelGlobalOfficerInfo scout;

	private static final Object[] FIELD_IDS = new Object[]{"leader", "scout"};

	/**
	 * Returns null for an officer never set; a constant whose name() is not exactly leader or
	 * scout makes get throw UnsupportedOperationException.
	 */
	public ModelGlobalOfficerInfo getPremiumofficer(GameEntityTypes.PremiumOfficer officer) {
		return (ModelGlobalOfficerInfo) get(officer.name(), this);
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("leader")) return leader;
		if(name.equals("scout")) return scout;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("leader")) leader = (ModelGlobalOfficerInfo) value;
		else if(name.equals("scout")) scout = (ModelGlobalOfficerInfo) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
