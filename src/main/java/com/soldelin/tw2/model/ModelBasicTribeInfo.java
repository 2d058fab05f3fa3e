/*
 * Carries one tribe's id, name and tag to and from Rhino scripts. get and put map each of the
 * three ids in FIELD_IDS to its field, and any other id throws UnsupportedOperationException.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * A tribe's id, name and tag, as an autocomplete answer lists them.
 */
public class ModelBasicTribeInfo extends Model {
	public int tribe_id;
	public String name;
	public String tag;

	private static final Object[] FIELD_IDS = new Object[]{"tribe_id", "name", "tag"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("tribe_id")) return tribe_id;
		if(name.equals("name")) return this.name;
		if(name.equals("tag")) return tag;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// The (String) casts throw ClassCastException for a non-string value, and a null value
		// leaves name or tag null.
		if(name.equals("tribe_id")) tribe_id = ((Number) value).intValue();
		else if(name.equals("name")) this.name = (String) value;
		else if(name.equals("tag")) tag = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
