/*
 * Pairs a ModelReport array with time_newest, both reachable by property name from script code
 * through get, put and getIds.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelReportUpdates extends Model {

	public ModelReport[] reports;
	/** Server time of the newest change */
	public int time_newest;

	private transient Object[] fieldIds = new Object[]{"reports", "time_newest"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("reports")) return reports;
		if(name.equals("time_newest")) return time_newest;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// reports must be a ModelReport[]; time_newest takes any Number and truncates, so 1.0E9
		// stores 1000000000.
		if(name.equals("reports")) reports = (ModelReport[]) value;
		else if(name.equals("time_newest")) time_newest = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * Returns the shared fieldIds array.
	 */
	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
