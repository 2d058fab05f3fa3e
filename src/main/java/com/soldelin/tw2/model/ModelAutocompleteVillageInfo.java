/*
 * Represents one village in an autocomplete list as a Rhino Scriptable whose six properties map
 * one-to-one onto public fields. get boxes the values and put converts incoming ones, while getIds
 * gives the enumeration order id, x, y, name, owner_id, owner_name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelAutocompleteVillageInfo extends Model {
	public int id;
	public int x;
	public int y;
	public String name;
	public int owner_id;
	public String owner_name;
	
	private Object[] fieldIds = new Object[]{"id", "x", "y", "name", "owner_id", "owner_name"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("x")) return x;
		if(name.equals("y")) return y;
		// The parameter name shadows the field, so this.name is needed to return the village name
		// rather than the requested key.
		if(name.equals("name")) return this.name;
		if(name.equals("owner_id")) return owner_id;
		if(name.equals("owner_name")) return owner_name;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Numeric properties go through Number.intValue, which truncates, so 12.9 is stored as 12;
		// a null value throws NullPointerException.
		if(name.equals("id")) id = ((Number)value).intValue();
		else if(name.equals("x")) x = ((Number)value).intValue();
		else if(name.equals("y")) y = ((Number)value).intValue();
		else if(name.equals("name")) this.name = (String)value;
		else if(name.equals("owner_id")) owner_id = ((Number)value).intValue();
		else if(name.equals("owner_name")) owner_name = (String)value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
