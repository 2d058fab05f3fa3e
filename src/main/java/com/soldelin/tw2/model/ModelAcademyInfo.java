/*
 * Holds two noble counts that scripts read and write by name through get and put; getIds lists the
 * same two names, and any other name (except hasOwnProperty on get) makes both methods throw.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * The noblemen of the character.
 */
public class ModelAcademyInfo extends Model {
	public int nobles_total;
	public int nobles_training;

	private static final Object[] FIELD_IDS = new Object[]{"nobles_total", "nobles_training"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("nobles_total")) return nobles_total;
		if(name.equals("nobles_training")) return nobles_training;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		// Unknown names throw rather than read as absent.
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// intValue truncates, so 2.9 stores 2; a null or non-Number value throws.
		if(name.equals("nobles_total")) nobles_total = ((Number) value).intValue();
		else if(name.equals("nobles_training")) nobles_training = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
