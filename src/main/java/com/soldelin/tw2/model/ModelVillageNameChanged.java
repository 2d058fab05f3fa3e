/*
 * A village id and its new name, read and written by scripts through get and put and listed by
 * getIds in that order.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelVillageNameChanged extends Model {
	public int village_id;
	public String name;

	private static final Object[] FIELD_IDS = new Object[]{"village_id", "name"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		// this.name picks the field over the parameter of the same name; the bare name would echo
		// the requested key back.
		if(name.equals("name")) return this.name;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("name")) this.name = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
