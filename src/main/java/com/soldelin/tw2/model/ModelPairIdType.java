/*
 * Holds one nullable Integer id that script code reads and writes by name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelPairIdType extends Model {
	public Integer id;

	private static final Object[] FIELD_IDS = new Object[]{"id"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Null is kept as null rather than unboxed, so put("id", null) clears the field, while
		// put("id", 42.8) stores Integer 42.
		if(name.equals("id")) id = value == null ? null : Integer.valueOf(((Number) value).intValue());
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
