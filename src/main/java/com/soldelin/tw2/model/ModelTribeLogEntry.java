/*
 * One tribe log record, holding its time, its type as raw text and a data object. Scripts reach
 * these by name through get, put and getIds, and getType turns the stored text into an enum for
 * Java callers.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeLogEntry extends Model {

	/** Server time in seconds */
	public int event_time;
	/** Use the getter to receive an enum */
	public String type;
	public ModelTribeLogEntryData data;

	private transient Object[] fieldIds = new Object[]{"event_time", "type", "data"};

	public GameEntityTypes.TribeLogType getType() {
		// Null, the literal text null and the empty string all count as no type and return null.
		// Any other text goes through escapeEnumValue to valueOf, which throws
		// IllegalArgumentException when no constant matches.
		return (type != null && !"null".equals(type) && !"".equals(type))
				? GameEntityTypes.TribeLogType.valueOf(escapeEnumValue(type)) : null;
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("event_time")) return event_time;
		if(name.equals("type")) return type;
		if(name.equals("data")) return data;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("event_time")) event_time = ((Number) value).intValue();
		else if(name.equals("type")) type = (String) value;
		else if(name.equals("data")) data = (ModelTribeLogEntryData) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
