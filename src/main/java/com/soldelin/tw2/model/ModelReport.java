package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * A report as the report list holds it; ReportsSQLDataBase keeps one row of it.
 */
public class ModelReport extends Model {

	public int id;
	/** A ReportType name */
	public String type;
	/** A HaulType name; null where the report has no haul */
	public String haul;
	/** 1: read */
	public int read;
	/** 1: favourite */
	public int favorite;

	private transient Object[] fieldIds = new Object[]{"id", "type", "haul", "read", "favorite"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("id")) return id;
		if(name.equals("type")) return type;
		if(name.equals("haul")) return haul;
		if(name.equals("read")) return read;
		if(name.equals("favorite")) return favorite;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("id")) id = ((Number) value).intValue();
		else if(name.equals("type")) type = (String) value;
		else if(name.equals("haul")) haul = (String) value;
		else if(name.equals("read")) read = ((Number) value).intValue();
		else if(name.equals("favorite")) favorite = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
