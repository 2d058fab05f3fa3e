/*
 * Exposes a character-name autocomplete reply to Rhino scripts as a Scriptable. get and put map
 * the property names search and result onto public fields, and getIds lists the same two names.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelAutocompleteCharacterNames extends Model {
	public String search;
	public ModelPairIdName[] result;
	
	private Object[] fieldIds = new Object[]{"search", "result"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("search")) return search;
		if(name.equals("result")) return result;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		// Any name not matched above ends in an UnsupportedOperationException, so reading an
		// unknown property fails outright.
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("search")) search = (String)value;
		else if(name.equals("result")) result = (ModelPairIdName[])value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
