/*
 * Records one hospital entry: its id, village, bed count, a healed flag and the number of each of
 * seven unit kinds. get, put and getIds expose these eleven fields to script code by name, boxing
 * on read and converting on write. hasOwnProperty is readable but not writable, and any other name
 * throws UnsupportedOperationException.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Units of a village that lie in the hospital.
 */
public class ModelPatient extends Model {
	public int id;
	public int village_id;
	public int beds;
	public boolean healed;
	public int spear;
	public int sword;
	public int axe;
	public int archer;
	public int light_cavalry;
	public int mounted_archer;
	public int heavy_cavalry;

	/**
	 * Lists the names in field order. A field added to the class needs its name here and a branch
	 * in both get and put, or script code cannot see it.
	 */
	private static final Object[] FIELD_IDS = new Object[]{"id", "village_id", "beds", "healed", "spear", "sword", "axe", "archer", "light_cavalry", "mounted_archer", "heavy_cavalry"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("village_id")) return village_id;
		if(name.equals("beds")) return beds;
		if(name.equals("healed")) return healed;
		if(name.equals("spear")) return spear;
		if(name.equals("sword")) return sword;
		if(name.equals("axe")) return axe;
		if(name.equals("archer")) return archer;
		if(name.equals("light_cavalry")) return light_cavalry;
		if(name.equals("mounted_archer")) return mounted_archer;
		if(name.equals("heavy_cavalry")) return heavy_cavalry;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Each unit count passes through intValue, so 3.0 from script code becomes 3. healed
		// unboxes a Boolean, so a null or a number such as 1 throws instead of counting as true.
		if(name.equals("id")) id = ((Number) value).intValue();
		else if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("beds")) beds = ((Number) value).intValue();
		else if(name.equals("healed")) healed = (Boolean) value;
		else if(name.equals("spear")) spear = ((Number) value).intValue();
		else if(name.equals("sword")) sword = ((Number) value).intValue();
		else if(name.equals("axe")) axe = ((Number) value).intValue();
		else if(name.equals("archer")) archer = ((Number) value).intValue();
		else if(name.equals("light_cavalry")) light_cavalry = ((Number) value).intValue();
		else if(name.equals("mounted_archer")) mounted_archer = ((Number) value).intValue();
		else if(name.equals("heavy_cavalry")) heavy_cavalry = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
