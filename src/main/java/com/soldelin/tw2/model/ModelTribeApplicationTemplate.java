/*
 * Holds a tribe id and its template text, read and written by scripts by name through get and put.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeApplicationTemplate extends Model {

	public int tribe_id;
	public String template;

	/**
	 * Names in field order; transient, so Java serialization leaves it out.
	 */
	private transient Object[] fieldIds = new Object[]{"tribe_id", "template"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("tribe_id")) return tribe_id;
		if(name.equals("template")) return template;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// tribe_id keeps the integer part of any Number and throws NullPointerException on null;
		// template accepts null or any String.
		if(name.equals("tribe_id")) tribe_id = ((Number) value).intValue();
		else if(name.equals("template")) template = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
