/*
 * Holds a tribe's new name and tag as Strings that Rhino scripts read and write by property name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeNameChanged extends Model {
	public String name;
	public String tag;
	
	private Object[] fieldIds = new Object[]{"name", "tag"};

	@Override
	public Object get(String name, Scriptable start) {
		// The parameter name shadows the field, so this.name is required both here and in put to
		// reach the stored tribe name.
		if(name.equals("name")) return this.name;
		if(name.equals("tag")) return tag;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("name")) this.name = (String)value;
		else if(name.equals("tag")) tag = (String)value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
