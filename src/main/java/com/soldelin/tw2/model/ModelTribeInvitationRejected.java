/*
 * An empty script-facing model. getIds returns no names, get answers only hasOwnProperty, and put
 * throws for any name, so a script can never add a property to it.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Carries no fields.
 */
public class ModelTribeInvitationRejected extends Model {

	private transient Object[] fieldIds = new Object[]{};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
