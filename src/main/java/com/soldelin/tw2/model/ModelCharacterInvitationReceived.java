/*
 * Carries the id of a received invitation as a String that Rhino scripts read and write by the
 * property name id.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelCharacterInvitationReceived extends Model {
	public String id;
	
	private Object[] fieldIds = new Object[]{"id"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Only a String or null is accepted; a numeric id from a script fails the cast.
		if(name.equals("id")) id = (String)value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
