/*
 * Holds one recruiting job's state (unit kind, amounts, times and progress) for script code to
 * read and set by name. Values that may be fractional (amount, recruited, time_per_unit, eta,
 * percent) keep doubleValue. The ids, start_time and time_completed are truncated with intValue.
 * getUnitType turns the stored unit_type string into a GameEntityTypes.Unit for Java callers.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * A recruiting job. eta (seconds left) and percent are set by the game rules, which also count
 * recruited on.
 */
public class ModelRecruitmentJob extends Model {
	public int job_id;
	public int village_id;
	/** Use the getter to receive an enum */
	public String unit_type;
	public double amount;
	public double recruited;
	public int start_time;
	public int time_completed;
	public double time_per_unit;
	public double eta;
	public double percent;

	/**
	 * Lists unit_type as its raw string, which is what get and put read and write; only
	 * getUnitType converts it.
	 */
	private static final Object[] FIELD_IDS = new Object[]{"job_id", "village_id", "unit_type", "amount", "recruited", "start_time", "time_completed", "time_per_unit", "eta", "percent"};

	/**
	 * A null unit_type gives null; any other string is passed through escapeEnumValue and valueOf,
	 * which throws IllegalArgumentException when no constant matches. The text "null" and the
	 * empty string get no special case here, unlike in ModelPaladinInfo.getEquippedItem.
	 */
	public GameEntityTypes.Unit getUnitType() {
		return unit_type == null ? null : GameEntityTypes.Unit.valueOf(escapeEnumValue(unit_type));
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("job_id")) return job_id;
		if(name.equals("village_id")) return village_id;
		if(name.equals("unit_type")) return unit_type;
		if(name.equals("amount")) return amount;
		if(name.equals("recruited")) return recruited;
		if(name.equals("start_time")) return start_time;
		if(name.equals("time_completed")) return time_completed;
		if(name.equals("time_per_unit")) return time_per_unit;
		if(name.equals("eta")) return eta;
		if(name.equals("percent")) return percent;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// A start_time of 1700.9 would be stored as 1700, while recruited 12.5 keeps its fraction.
		if(name.equals("job_id")) job_id = ((Number) value).intValue();
		else if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("unit_type")) unit_type = (String) value;
		else if(name.equals("amount")) amount = ((Number) value).doubleValue();
		else if(name.equals("recruited")) recruited = ((Number) value).doubleValue();
		else if(name.equals("start_time")) start_time = ((Number) value).intValue();
		else if(name.equals("time_completed")) time_completed = ((Number) value).intValue();
		else if(name.equals("time_per_unit")) time_per_unit = ((Number) value).doubleValue();
		else if(name.equals("eta")) eta = ((Number) value).doubleValue();
		else if(name.equals("percent")) percent = ((Number) value).doubleValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
