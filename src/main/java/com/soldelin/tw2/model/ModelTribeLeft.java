/*
 * Carries no data: getIds returns an empty array and get answers only hasOwnProperty. Every other
 * read, and any write, throws UnsupportedOperationException.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeLeft extends Model {
	
	private Object[] fieldIds = new Object[]{};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// put has no field to set, so it throws for every name, hasOwnProperty included.
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
