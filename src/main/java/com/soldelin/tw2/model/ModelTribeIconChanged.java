/*
 * Exposes an int icon value to Rhino scripts through get and put, listing only icon in getIds.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeIconChanged extends Model {
	public int icon;
	
	private Object[] fieldIds = new Object[]{"icon"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("icon")) return icon;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Any Number is accepted and narrowed, so 3.0 becomes 3; other types throw.
		if(name.equals("icon")) icon = ((Number)value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
