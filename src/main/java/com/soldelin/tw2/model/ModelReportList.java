/*
 * Pairs one array of ModelReport rows with the server's report total, and maps the two property
 * names to these fields for script access.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelReportList extends Model {

	public ModelReport[] reports;
	/** Reports on the server */
	public int total;

	private transient Object[] fieldIds = new Object[]{"reports", "total"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("reports")) return reports;
		if(name.equals("total")) return total;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// A numeric total such as 37.0 is truncated by intValue to 37, and a name other than the
		// two fields throws instead of being ignored.
		if(name.equals("reports")) reports = (ModelReport[]) value;
		else if(name.equals("total")) total = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
