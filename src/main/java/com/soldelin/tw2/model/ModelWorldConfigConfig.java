/*
 * Carries a world's configuration values and lets Rhino scripts read and write each one by name.
 * put converts incoming script values to each field's Java type, get hands them back boxed, and
 * getIds gives the names in declaration order. Unknown names make both get and put throw
 * UnsupportedOperationException.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelWorldConfigConfig extends Model
{

	public float speed;
	public int widget_non_pacc_slots;
	public int loyalty_after_conquer;
	public boolean church;
	public boolean bathhouse;
	/**
	 * Holds boxed Double elements, so put needs a real Double[] instance; any other array or list
	 * type fails the cast with ClassCastException.
	 */
	public Double[] church_bonus;
	public int doppelsoldner_bonus;
	public int defender_superior;
	public float super_value;
	public float officer_mortality;
	public int morale_days;
	public float morale_start;
	public float morale_end;
	public int morale_factor;
	public int farm_rule;
	public int instant_recruit;
	public int night_start_hour;
	public int night_end_hour;
	public int night_def_factor;
	public int barbarian_spawn_rate;
	public int noob_protection_days;

	/**
	 * Must name every field that get and put handle, since getIds returns this array;
	 * hasOwnProperty is readable through get but is not listed here.
	 */
	private Object[] fieldIds = { "speed", "widget_non_pacc_slots", "loyalty_after_conquer", "church", "bathhouse",
			"church_bonus", "doppelsoldner_bonus", "defender_superior", "super_value", "officer_mortality",
			"morale_days", "morale_start", "morale_end", "morale_factor", "farm_rule", "instant_recruit",
			"night_start_hour", "night_end_hour", "night_def_factor", "barbarian_spawn_rate", "noob_protection_days" };

	@Override
    public Object get(String name, Scriptable start)
    {
	    // Primitive fields are autoboxed on return, so speed comes back as a Float and church as a
	    // Boolean; church_bonus returns the stored array itself.
	    if (name.equals("speed")) return speed;
		else if (name.equals("widget_non_pacc_slots")) return widget_non_pacc_slots;
		else if (name.equals("loyalty_after_conquer")) return loyalty_after_conquer;
		else if (name.equals("church")) return church;
		else if (name.equals("bathhouse")) return bathhouse;
		else if (name.equals("church_bonus")) return church_bonus;
		else if (name.equals("doppelsoldner_bonus")) return doppelsoldner_bonus;
		else if (name.equals("defender_superior")) return defender_superior;
		else if (name.equals("super_value")) return super_value;
		else if (name.equals("officer_mortality")) return officer_mortality;
		else if (name.equals("morale_days")) return morale_days;
		else if (name.equals("morale_start")) return morale_start;
		else if (name.equals("morale_end")) return morale_end;
		else if (name.equals("morale_factor")) return morale_factor;
		else if (name.equals("farm_rule")) return farm_rule;
		else if (name.equals("instant_recruit")) return instant_recruit;
		else if (name.equals("night_start_hour")) return night_start_hour;
		else if (name.equals("night_end_hour")) return night_end_hour;
		else if (name.equals("night_def_factor")) return night_def_factor;
		else if (name.equals("barbarian_spawn_rate")) return barbarian_spawn_rate;
		else if (name.equals("noob_protection_days")) return noob_protection_days;
		else if (name.equals("hasOwnProperty")) return hasOwnProperty;
		else throw new UnsupportedOperationException("Field does not exist: " + name);
    }

	@Override
    public void put(String name, Scriptable start, Object value)
	{
		// Numbers are narrowed per field: a value of 7.9 for morale_days is stored as 7, and
		// 1.0E40 for speed becomes Infinity through floatValue. A null value throws
		// NullPointerException for every numeric field.
		if (name.equals("speed")) speed = ((Number) value).floatValue();
		else if (name.equals("widget_non_pacc_slots")) widget_non_pacc_slots = ((Number) value).intValue();
		else if (name.equals("loyalty_after_conquer")) loyalty_after_conquer = ((Number) value).intValue();
		else if (name.equals("church")) church = (Boolean) value;
		else if (name.equals("bathhouse")) bathhouse = (Boolean) value;
		else if (name.equals("church_bonus")) church_bonus = (Double[]) value;
		else if (name.equals("doppelsoldner_bonus")) doppelsoldner_bonus = ((Number) value).intValue();
		else if (name.equals("defender_superior")) defender_superior = ((Number) value).intValue();
		else if (name.equals("super_value")) super_value = ((Number) value).floatValue();
		else if (name.equals("officer_mortality")) officer_mortality = ((Number) value).floatValue();
		else if (name.equals("morale_days")) morale_days = ((Number) value).intValue();
		else if (name.equals("morale_start")) morale_start = ((Number) value).floatValue();
		else if (name.equals("morale_end")) morale_end = ((Number) value).floatValue();
		else if (name.equals("morale_factor")) morale_factor = ((Number) value).intValue();
		else if (name.equals("farm_rule")) farm_rule = ((Number) value).intValue();
		else if (name.equals("instant_recruit")) instant_recruit = ((Number) value).intValue();
		else if (name.equals("night_start_hour")) night_start_hour = ((Number) value).intValue();
		else if (name.equals("night_end_hour")) night_end_hour = ((Number) value).intValue();
		else if (name.equals("night_def_factor")) night_def_factor = ((Number) value).intValue();
		else if (name.equals("barbarian_spawn_rate")) barbarian_spawn_rate = ((Number) value).intValue();
		else if (name.equals("noob_protection_days")) noob_protection_days = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: " + name);
	}

	@Override
    public Object[] getIds()
    {
	    // Returns the field's own array, not a copy, so changing its elements changes what every
	    // later getIds call returns.
	    return fieldIds;
    }

}
