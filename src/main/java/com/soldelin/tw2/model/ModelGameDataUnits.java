/*
 * Holds one ModelGlobalUnitInfo per unit type in a public field, readable and writable by property
 * name through the Scriptable get, put and getIds overrides. getUnit turns a GameEntityTypes.Unit
 * constant into its field by passing the constant's name() to get. The fourteen names appear in
 * get, put and FIELD_IDS alike, so adding or renaming a unit means changing all three in step.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Game data of each unit type, one field per unit.
 */
public class ModelGameDataUnits extends Model {
	public ModelGlobalUnitInfo spear;
	public ModelGlobalUnitInfo sword;
	public ModelGlobalUnitInfo axe;
	public ModelGlobalUnitInfo archer;
	public ModelGlobalUnitInfo light_cavalry;
	public ModelGlobalUnitInfo mounted_archer;
	public ModelGlobalUnitInfo heavy_cavalry;
	public ModelGlobalUnitInfo ram;
	public ModelGlobalUnitInfo catapult;
	public ModelGlobalUnitInfo knight;
	public ModelGlobalUnitInfo snob;
	public ModelGlobalUnitInfo trebuchet;
	public ModelGlobalUnitInfo doppelsoldner;
	public ModelGlobalUnitInfo spy;

	/**
	 * Names reported by getIds, in declaration order; hasOwnProperty is not among them.
	 */
	private static final Object[] FIELD_IDS = new Object[]{"spear", "sword", "axe", "archer", "light_cavalry", "mounted_archer", "heavy_cavalry", "ram", "catapult", "knight", "snob", "trebuchet", "doppelsoldner", "spy"};

	/**
	 * The constant's name() must equal a field name exactly, case included, or get throws
	 * UnsupportedOperationException; a unit never set gives null.
	 */
	public ModelGlobalUnitInfo getUnit(GameEntityTypes.Unit unit) {
		return (ModelGlobalUnitInfo) get(unit.name(), this);
	}

	/**
	 * start is ignored, and only exact, case-sensitive matches are found.
	 */
	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("spear")) return spear;
		if(name.equals("sword")) return sword;
		if(name.equals("axe")) return axe;
		if(name.equals("archer")) return archer;
		if(name.equals("light_cavalry")) return light_cavalry;
		if(name.equals("mounted_archer")) return mounted_archer;
		if(name.equals("heavy_cavalry")) return heavy_cavalry;
		if(name.equals("ram")) return ram;
		if(name.equals("catapult")) return catapult;
		if(name.equals("knight")) return knight;
		if(name.equals("snob")) return snob;
		if(name.equals("trebuchet")) return trebuchet;
		if(name.equals("doppelsoldner")) return doppelsoldner;
		if(name.equals("spy")) return spy;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * Values are stored as given after a cast to ModelGlobalUnitInfo, so null is accepted and any
	 * other type throws ClassCastException; an unknown name changes nothing and throws.
	 */
	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("spear")) spear = (ModelGlobalUnitInfo) value;
		else if(name.equals("sword")) sword = (ModelGlobalUnitInfo) value;
		else if(name.equals("axe")) axe = (ModelGlobalUnitInfo) value;
		else if(name.equals("archer")) archer = (ModelGlobalUnitInfo) value;
		else if(name.equals("light_cavalry")) light_cavalry = (ModelGlobalUnitInfo) value;
		else if(name.equals("mounted_archer")) mounted_archer = (ModelGlobalUnitInfo) value;
		else if(name.equals("heavy_cavalry")) heavy_cavalry = (ModelGlobalUnitInfo) value;
		else if(name.equals("ram")) ram = (ModelGlobalUnitInfo) value;
		else if(name.equals("catapult")) catapult = (ModelGlobalUnitInfo) value;
		else if(name.equals("knight")) knight = (ModelGlobalUnitInfo) value;
		else if(name.equals("snob")) snob = (ModelGlobalUnitInfo) value;
		else if(name.equals("trebuchet")) trebuchet = (ModelGlobalUnitInfo) value;
		else if(name.equals("doppelsoldner")) doppelsoldner = (ModelGlobalUnitInfo) value;
		else if(name.equals("spy")) spy = (ModelGlobalUnitInfo) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * Hands out the shared static array, which callers must not modify.
	 */
	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
