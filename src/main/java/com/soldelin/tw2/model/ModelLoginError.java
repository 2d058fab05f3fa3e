/*
 * Carries a login error, a message and an error_code, both Strings, exposed to Rhino scripts
 * through get, put and getIds.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelLoginError extends Model {
	public String message;
	public String error_code;
	
	private Object[] fieldIds = new Object[]{"message", "error_code"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("message")) return message;
		if(name.equals("error_code")) return error_code;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Neither field is converted: a numeric error_code from a script throws
		// ClassCastException, while null is stored as is.
		if(name.equals("message")) message = (String)value;
		else if(name.equals("error_code")) error_code = (String)value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
