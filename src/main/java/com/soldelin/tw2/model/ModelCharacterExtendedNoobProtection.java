/*
 * Exposes a single int, beginner_protection, to Rhino scripts by property name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelCharacterExtendedNoobProtection extends Model {
	public int beginner_protection;
	
	private Object[] fieldIds = new Object[]{"beginner_protection"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("beginner_protection")) return beginner_protection;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// The value must be a Number; a Double such as 86400.0 is narrowed by intValue, and null
		// or a String makes the put fail with an exception.
		if(name.equals("beginner_protection")) beginner_protection = ((Number)value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
