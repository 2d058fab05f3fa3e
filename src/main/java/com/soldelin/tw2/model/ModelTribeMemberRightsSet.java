/*
 * Carries one member id that scripts read and write under the name member_id. get boxes it, put
 * narrows any Number with intValue, and unknown names throw UnsupportedOperationException either
 * way.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeMemberRightsSet extends Model {

	public int member_id;

	/**
	 * Built per instance and transient; getIds returns this array itself.
	 */
	private transient Object[] fieldIds = new Object[]{"member_id"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("member_id")) return member_id;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("member_id")) member_id = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
