/*
 * Reports the outcome of sending an invitation, a boolean success and a String id, as a Scriptable
 * whose get, put and getIds cover exactly those two names, with get also answering hasOwnProperty.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelCharacterInvitationSent extends Model {
	public boolean success;
	public String id;
	
	private Object[] fieldIds = new Object[]{"success", "id"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("success")) return success;
		if(name.equals("id")) return id;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Unboxing requires a non-null Boolean; null throws NullPointerException.
		if(name.equals("success")) success = (Boolean)value;
		else if(name.equals("id")) id = (String)value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
