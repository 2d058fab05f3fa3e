/*
 * Carries the ids of deleted reports as an int array, which script code reads and writes by
 * property name through get and put, with getIds listing that one name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelReportDeleted extends Model {

	/** Report ids */
	public int[] reports;

	private transient Object[] fieldIds = new Object[]{"reports"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("reports")) return reports;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// The value must already be an int[]; any other non-null type throws ClassCastException.
		if(name.equals("reports")) reports = (int[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
