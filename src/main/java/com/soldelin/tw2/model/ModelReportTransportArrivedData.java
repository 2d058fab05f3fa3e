/*
 * Pairs an origin and a target village with a ModelResources value for a transport report; script
 * code reads and writes the five fields by name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelReportTransportArrivedData extends Model {

	public int originVillageId;
	public String originVillageName;
	public int targetVillageId;
	public String targetVillageName;
	public ModelResources resources;

	private transient Object[] fieldIds = new Object[]{"originVillageId", "originVillageName",
			"targetVillageId", "targetVillageName", "resources"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("originVillageId")) return originVillageId;
		if(name.equals("originVillageName")) return originVillageName;
		if(name.equals("targetVillageId")) return targetVillageId;
		if(name.equals("targetVillageName")) return targetVillageName;
		// Returns the stored ModelResources reference, so a change made through it changes this
		// report.
		if(name.equals("resources")) return resources;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Ids take any Number, truncated by intValue; resources must be a ModelResources or null,
		// or ClassCastException is thrown.
		if(name.equals("originVillageId")) originVillageId = ((Number) value).intValue();
		else if(name.equals("originVillageName")) originVillageName = (String) value;
		else if(name.equals("targetVillageId")) targetVillageId = ((Number) value).intValue();
		else if(name.equals("targetVillageName")) targetVillageName = (String) value;
		else if(name.equals("resources")) resources = (ModelResources) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * Hands out the shared fieldIds array, not a copy.
	 */
	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
