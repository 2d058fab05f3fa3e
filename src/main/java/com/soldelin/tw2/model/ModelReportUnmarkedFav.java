/*
 * Carries the ids of reports removed from favourites under the property name ids, for script code
 * to read and write.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelReportUnmarkedFav extends Model {

	/** Report ids */
	public int[] ids;

	private transient Object[] fieldIds = new Object[]{"ids"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("ids")) return ids;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Needs an int[]; any other non-null type throws ClassCastException, and null clears ids.
		if(name.equals("ids")) ids = (int[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
