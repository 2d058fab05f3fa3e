/*
 * Describes a change to tribe settings: two strings where null means unchanged, and two flags.
 * Scripts reach all four through get, put and getIds.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeSettingsChanged extends Model {

	/** Null: unchanged */
	public String name;
	/** Null: unchanged */
	public String tag;
	/**
	 * A fresh instance holds false here; a primitive has no null, so these flags cannot mark
	 * themselves unchanged the way the strings can.
	 */
	public boolean allow_applications;
	public boolean set_open;

	private transient Object[] fieldIds = new Object[]{"name", "tag", "allow_applications", "set_open"};

	@Override
	public Object get(String name, Scriptable start) {
		// this.name is needed because the parameter shadows the field.
		if(name.equals("name")) return this.name;
		if(name.equals("tag")) return tag;
		if(name.equals("allow_applications")) return allow_applications;
		if(name.equals("set_open")) return set_open;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("name")) this.name = (String) value;
		else if(name.equals("tag")) tag = (String) value;
		else if(name.equals("allow_applications")) allow_applications = (Boolean) value;
		else if(name.equals("set_open")) set_open = (Boolean) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
