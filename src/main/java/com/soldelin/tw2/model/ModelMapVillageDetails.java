package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelMapVillageDetails extends Model {

	public String village_name;

	private static final Object[] FIELD_IDS = new Object[]{"village_name"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_name")) return village_name;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("village_name")) village_name = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
