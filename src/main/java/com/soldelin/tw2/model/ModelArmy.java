/*
 * Counts the units of an army, one int field per unit kind, which scripts read and write by name
 * through get and put; getUnit reads one count by enum constant by passing the constant's name to
 * get. getIds lists the thirteen names in the order of the fields.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * An army: the amount of each of GameEntityTypes.Unit.ARMY_UNITS.
 */
public class ModelArmy extends Model {

	public int spear;
	public int sword;
	public int axe;
	public int archer;
	public int light_cavalry;
	public int mounted_archer;
	public int heavy_cavalry;
	public int ram;
	public int catapult;
	public int knight;
	public int snob;
	public int trebuchet;
	public int doppelsoldner;

	/**
	 * Static and shared by every army; getIds returns this array itself.
	 */
	private static final Object[] FIELD_IDS = new Object[]{"spear", "sword", "axe", "archer", "light_cavalry", "mounted_archer", "heavy_cavalry", "ram", "catapult", "knight", "snob", "trebuchet", "doppelsoldner"};

	/**
	 * Works only for a unit whose name equals one of the thirteen field names; for example, a unit
	 * named "ram" returns the ram field. Any other name makes get throw
	 * UnsupportedOperationException.
	 */
	public int getUnit(GameEntityTypes.Unit unit) {
		// The cast to Integer holds because every field branch of get returns a boxed int.
		return (Integer) get(unit.name(), this);
	}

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
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		// Reached for any name that is neither a field nor hasOwnProperty.
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Each count is truncated by intValue, so a spear value of 3.6 stores 3; a null or
		// non-Number value throws.
		if(name.equals("spear")) spear = ((Number) value).intValue();
		else if(name.equals("sword")) sword = ((Number) value).intValue();
		else if(name.equals("axe")) axe = ((Number) value).intValue();
		else if(name.equals("archer")) archer = ((Number) value).intValue();
		else if(name.equals("light_cavalry")) light_cavalry = ((Number) value).intValue();
		else if(name.equals("mounted_archer")) mounted_archer = ((Number) value).intValue();
		else if(name.equals("heavy_cavalry")) heavy_cavalry = ((Number) value).intValue();
		else if(name.equals("ram")) ram = ((Number) value).intValue();
		else if(name.equals("catapult")) catapult = ((Number) value).intValue();
		else if(name.equals("knight")) knight = ((Number) value).intValue();
		else if(name.equals("snob")) snob = ((Number) value).intValue();
		else if(name.equals("trebuchet")) trebuchet = ((Number) value).intValue();
		else if(name.equals("doppelsoldner")) doppelsoldner = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
