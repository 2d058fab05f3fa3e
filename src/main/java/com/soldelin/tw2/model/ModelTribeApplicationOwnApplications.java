/*
 * Holds an array of ModelApplication under the name applications, which scripts read and write
 * through get and put.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeApplicationOwnApplications extends Model {

	public ModelApplication[] applications;

	/**
	 * Per instance and transient, unlike the static name lists of several other models, and it
	 * holds just the one name.
	 */
	private transient Object[] fieldIds = new Object[]{"applications"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("applications")) return applications;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Accepts only a ModelApplication array or null; other types throw ClassCastException.
		if(name.equals("applications")) applications = (ModelApplication[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
