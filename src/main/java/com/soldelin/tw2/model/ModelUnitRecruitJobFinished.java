/*
 * Reports a finished recruiting job by village id, job id and unit type text. Scripts read and
 * write the three by name, while Java callers use getUnitType to get the type as an enum.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelUnitRecruitJobFinished extends Model {
	public int village_id;
	public int job_id;
	/** Use the getter to receive an enum */
	public String unit_type;

	private static final Object[] FIELD_IDS = new Object[]{"village_id", "job_id", "unit_type"};

	public GameEntityTypes.Unit getUnitType() {
		// Only null yields null; every other text goes through escapeEnumValue to Unit.valueOf,
		// which throws IllegalArgumentException if no constant matches. ModelTribeLogEntry.getType
		// differs here, since it also maps the text null and empty text to null.
		return unit_type == null ? null : GameEntityTypes.Unit.valueOf(escapeEnumValue(unit_type));
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		if(name.equals("job_id")) return job_id;
		if(name.equals("unit_type")) return unit_type;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("job_id")) job_id = ((Number) value).intValue();
		else if(name.equals("unit_type")) unit_type = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
