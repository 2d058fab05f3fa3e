/*
 * Wraps one officer's ability list, read and written by property name through the Scriptable get,
 * put and getIds overrides.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * Game data of a premium officer.
 */
public class ModelGlobalOfficerInfo extends Model {
	/**
	 * Empty by default, so it is not null unless put stores null; put requires a
	 * ModelOfficerAbility array.
	 */
	public ModelOfficerAbility[] abilities = new ModelOfficerAbility[0];

	private static final Object[] FIELD_IDS = new Object[]{"abilities"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("abilities")) return abilities;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("abilities")) abilities = (ModelOfficerAbility[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
