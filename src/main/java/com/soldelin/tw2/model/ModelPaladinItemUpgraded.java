/*
 * Reports an upgraded paladin item by name with its new level, readable and writable by script
 * code through get and put.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelPaladinItemUpgraded extends Model {

	public String item;
	/** 1: the item is new */
	public int level;

	/**
	 * Transient and per instance, unlike the static arrays of most models here; getIds returns it
	 * without copying.
	 */
	private transient Object[] fieldIds = new Object[]{"item", "level"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("item")) return item;
		if(name.equals("level")) return level;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("item")) item = (String) value;
		else if(name.equals("level")) level = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
