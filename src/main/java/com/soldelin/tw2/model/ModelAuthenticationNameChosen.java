/*
 * Carries a chosen name to and from scripts under the single property name "name".
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * The name that the guest's player and character now have.
 */
public class ModelAuthenticationNameChosen extends Model {
	public String name;

	private static final Object[] FIELD_IDS = new Object[]{"name"};

	@Override
	public Object get(String name, Scriptable start) {
		// The parameter shadows the field, so this.name is needed: without it, get would return
		// the requested property name itself and put would assign to the parameter.
		if(name.equals("name")) return this.name;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("name")) this.name = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
