/*
 * Exposes the int id of a withdrawn invitation to Rhino scripts through get and put, listing only
 * id in getIds.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelCharacterInvitationWithdrawn extends Model {
	public int id;
	
	private Object[] fieldIds = new Object[]{"id"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// A non-Number value throws ClassCastException, and a fractional one loses its fraction.
		if(name.equals("id")) id = ((Number)value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
