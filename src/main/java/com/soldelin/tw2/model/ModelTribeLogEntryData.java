/*
 * Four optional name strings that a tribe log entry can carry, readable and writable by scripts
 * through the name-switching get and put, with getIds listing them in declaration order.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * What a tribe log entry names; each type fills its own fields.
 */
public class ModelTribeLogEntryData extends Model {

	public String character_name;
	public String member_name;
	public String tribe_name;
	public String tribe_tag;

	private transient Object[] fieldIds = new Object[]{"character_name", "member_name", "tribe_name", "tribe_tag"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("character_name")) return character_name;
		if(name.equals("member_name")) return member_name;
		if(name.equals("tribe_name")) return tribe_name;
		if(name.equals("tribe_tag")) return tribe_tag;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Each branch casts to String, so null is stored as is and a non-String such as a Number
		// throws ClassCastException; an unknown name throws rather than creating a property.
		if(name.equals("character_name")) character_name = (String) value;
		else if(name.equals("member_name")) member_name = (String) value;
		else if(name.equals("tribe_name")) tribe_name = (String) value;
		else if(name.equals("tribe_tag")) tribe_tag = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
