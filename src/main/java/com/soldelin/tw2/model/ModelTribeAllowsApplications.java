/*
 * Exposes one boolean, allow, to Rhino scripts by property name, with getIds listing just allow.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeAllowsApplications extends Model {
	public boolean allow;
	
	private Object[] fieldIds = new Object[]{"allow"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("allow")) return allow;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// The cast and unboxing need a Boolean: a String throws ClassCastException and null throws
		// NullPointerException.
		if(name.equals("allow")) allow = (Boolean)value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
