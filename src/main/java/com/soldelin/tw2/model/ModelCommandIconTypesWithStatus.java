/*
 * Keeps per-icon-type command counts for a village and exposes them to Rhino scripts by field id.
 * getCommandicontype routes an enum lookup through get, so the eight ids in FIELD_IDS are the only
 * names either path answers.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * How many commands of each icon type a village has: one field per CommandIconType.
 */
public class ModelCommandIconTypesWithStatus extends Model {

	public int attacking;
	public int attacking_back;
	public int supporting;
	public int supporting_back;
	public int scouting;
	public int scouting_back;
	public int attacked;
	public int supported;

	private static final Object[] FIELD_IDS = new Object[]{"attacking", "attacking_back", "supporting", "supporting_back", "scouting", "scouting_back", "attacked", "supported"};

	public int getCommandicontype(GameEntityTypes.CommandIconType type) {
		// type.name() is used as the field id, so a constant whose name is exactly attacking
		// returns that count. A name matching no field makes get throw
		// UnsupportedOperationException. The Integer from get is then unboxed to int.
		return (Integer) get(type.name(), this);
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("attacking")) return attacking;
		if(name.equals("attacking_back")) return attacking_back;
		if(name.equals("supporting")) return supporting;
		if(name.equals("supporting_back")) return supporting_back;
		if(name.equals("scouting")) return scouting;
		if(name.equals("scouting_back")) return scouting_back;
		if(name.equals("attacked")) return attacked;
		if(name.equals("supported")) return supported;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Counts are truncated by intValue, so 3.0 from a script is stored as 3 and read back by
		// get as the Integer 3.
		if(name.equals("attacking")) attacking = ((Number) value).intValue();
		else if(name.equals("attacking_back")) attacking_back = ((Number) value).intValue();
		else if(name.equals("supporting")) supporting = ((Number) value).intValue();
		else if(name.equals("supporting_back")) supporting_back = ((Number) value).intValue();
		else if(name.equals("scouting")) scouting = ((Number) value).intValue();
		else if(name.equals("scouting_back")) scouting_back = ((Number) value).intValue();
		else if(name.equals("attacked")) attacked = ((Number) value).intValue();
		else if(name.equals("supported")) supported = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
