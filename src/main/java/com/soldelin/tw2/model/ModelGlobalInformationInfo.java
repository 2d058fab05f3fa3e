/*
 * Carries the beginner protection state and the list of incoming commands, read and written by
 * property name through the Scriptable get, put and getIds overrides.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * beginner_protection is the time (server seconds) that the protection ends.
 */
public class ModelGlobalInformationInfo extends Model {
	public int beginner_protection;
	public boolean beginner_protection_extendable;
	/**
	 * Starts as an empty array, so readers see no commands rather than null until put replaces it.
	 */
	public ModelIncomingCommand[] incoming_commands = new ModelIncomingCommand[0];

	private static final Object[] FIELD_IDS = new Object[]{"beginner_protection", "beginner_protection_extendable", "incoming_commands"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("beginner_protection")) return beginner_protection;
		if(name.equals("beginner_protection_extendable")) return beginner_protection_extendable;
		if(name.equals("incoming_commands")) return incoming_commands;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * beginner_protection is truncated by intValue; the flag is unboxed from a Boolean, so null
	 * throws NullPointerException and any other type throws ClassCastException.
	 */
	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("beginner_protection")) beginner_protection = ((Number) value).intValue();
		else if(name.equals("beginner_protection_extendable")) beginner_protection_extendable = (Boolean) value;
		else if(name.equals("incoming_commands")) incoming_commands = (ModelIncomingCommand[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
