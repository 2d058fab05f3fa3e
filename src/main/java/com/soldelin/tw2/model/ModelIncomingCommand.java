package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelIncomingCommand extends Model {

	public int target_village_id;
	/** Use the getter to receive an enum */
	public String type;

	private static final Object[] FIELD_IDS = new Object[]{"target_village_id", "type"};

	/**
	 * Null, the text "null" and an empty string give null; any other value must name a constant
	 * after escapeEnumValue, or valueOf throws IllegalArgumentException.
	 */
	public GameEntityTypes.ArmyCommandType getType() {
		return (type != null && !"null".equals(type) && !"".equals(type))
				? GameEntityTypes.ArmyCommandType.valueOf(escapeEnumValue(type)) : null;
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("target_village_id")) return target_village_id;
		if(name.equals("type")) return type;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("target_village_id")) target_village_id = ((Number) value).intValue();
		else if(name.equals("type")) type = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
