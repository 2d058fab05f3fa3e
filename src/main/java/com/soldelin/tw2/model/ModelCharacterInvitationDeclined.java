/*
 * Exposes the int id of a declined invitation to Rhino scripts; get boxes it, put narrows any
 * Number to int, and other names throw.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelCharacterInvitationDeclined extends Model {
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
		// A fractional id such as 7.5 is stored as 7.
		if(name.equals("id")) id = ((Number)value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
