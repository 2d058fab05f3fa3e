/*
 * Holds a character's co-op status, made of players, invitations and action log entries, as three
 * arrays that Rhino scripts read and write by property name; getIds lists the three names.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelCharacterCoopStatus extends Model {
	public ModelPlayer[] players;
	/**
	 * The C-style brackets make invitations and actions ordinary arrays, the same as declaring
	 * ModelCoopInvitation[] and ModelCoopLogEntry[].
	 */
	public ModelCoopInvitation invitations[];
	public ModelCoopLogEntry actions[];
	
	private Object[] fieldIds = new Object[]{"players", "invitations", "actions"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("players")) return players;
		if(name.equals("invitations")) return invitations;
		if(name.equals("actions")) return actions;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Each cast expects a Java array of the exact element type, and a null value is accepted
		// and clears the field.
		if(name.equals("players")) players = (ModelPlayer[])value;
		else if(name.equals("invitations")) invitations = (ModelCoopInvitation[])value;
		else if(name.equals("actions")) actions = (ModelCoopLogEntry[])value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
