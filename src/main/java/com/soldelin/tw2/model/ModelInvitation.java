/*
 * Holds one tribe invitation and lets script code read and set its three fields by name. get
 * returns a field boxed, put converts and stores an incoming value, and getIds lists the field
 * names. Any other name throws UnsupportedOperationException.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * An invitation of the selected character into a tribe.
 */
public class ModelInvitation extends Model {

	public int id;
	public int tribe_id;
	public String tribe_name;

	/**
	 * Transient and per instance, so each invitation carries its own array of names; getIds hands
	 * it out without copying.
	 */
	private transient Object[] fieldIds = new Object[]{"id", "tribe_id", "tribe_name"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("tribe_id")) return tribe_id;
		if(name.equals("tribe_name")) return tribe_name;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("id")) id = ((Number) value).intValue();
		else if(name.equals("tribe_id")) tribe_id = ((Number) value).intValue();
		else if(name.equals("tribe_name")) tribe_name = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
