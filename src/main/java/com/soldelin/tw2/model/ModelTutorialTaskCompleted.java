/*
 * Holds one task number for scripts: get boxes it, put narrows any Number with intValue, and
 * getIds names only task.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTutorialTaskCompleted extends Model {
	public int task;

	/**
	 * Static and final, so every instance shares one array, and getIds returns it directly.
	 */
	private static final Object[] FIELD_IDS = new Object[]{"task"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("task")) return task;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("task")) task = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
