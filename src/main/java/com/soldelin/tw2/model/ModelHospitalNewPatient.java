/*
 * Holds only a village id, read and written by property name through the Scriptable get, put and
 * getIds overrides.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelHospitalNewPatient extends Model {
	public int village_id;

	private static final Object[] FIELD_IDS = new Object[]{"village_id"};

	/**
	 * The id is returned boxed as an Integer.
	 */
	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Any Number is truncated to int; a null or non-Number value throws.
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
