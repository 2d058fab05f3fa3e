/*
 * Holds two text fields and exposes them to Rhino JavaScript by name. get and put map each listed
 * name to its public field, getIds lists the readable names, and any other name throws
 * UnsupportedOperationException.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeProfileChanged extends Model
{

	public String description;
	public String application_info;

	private Object[] fieldIds = { "description", "application_info" };

	@Override
    public Object get(String name, Scriptable start)
    {
	    // hasOwnProperty is also readable here though getIds does not list it, while put accepts
	    // only the two fields.
	    if (name.equals("description")) return description;
		else if (name.equals("application_info")) return application_info;
		else if (name.equals("hasOwnProperty")) return hasOwnProperty;
		else throw new UnsupportedOperationException("Field does not exist: " + name);
    }

	@Override
    public void put(String name, Scriptable start, Object value)
	{
		// A non-String value fails the cast with ClassCastException, and null is stored as null.
		if (name.equals("description")) description = (String) value;
		else if (name.equals("application_info")) application_info = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: " + name);
	}

	@Override
    public Object[] getIds()
    {
	    return fieldIds;
    }

}
