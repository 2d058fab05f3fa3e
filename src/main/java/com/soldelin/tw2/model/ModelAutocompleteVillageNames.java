/*
 * Wraps a village-name autocomplete reply for Rhino scripts, exposing search and a result array of
 * ModelAutocompleteVillageInfo entries through get and put, with getIds naming both.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelAutocompleteVillageNames extends Model {
	public String search;
	public ModelAutocompleteVillageInfo[] result;
	
	private Object[] fieldIds = new Object[]{"search", "result"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("search")) return search;
		if(name.equals("result")) return result;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		// hasOwnProperty is the only name served here that is not a field, and put does not accept
		// it.
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("search")) search = (String)value;
		else if(name.equals("result")) result = (ModelAutocompleteVillageInfo[])value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
