/*
 * Carries a tribe-name autocomplete reply between Java and Rhino scripts. get and put translate
 * the property names search and result to the public fields, and getIds lists them in that order.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelAutocompleteTribeNames extends Model {
	public String search;
	public ModelBasicTribeInfo[] result;
	
	private Object[] fieldIds = new Object[]{"search", "result"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("search")) return search;
		if(name.equals("result")) return result;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Both branches cast without converting, so search must be a String or null and result
		// must already be a ModelBasicTribeInfo[]; anything else throws ClassCastException.
		if(name.equals("search")) search = (String)value;
		else if(name.equals("result")) result = (ModelBasicTribeInfo[])value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
