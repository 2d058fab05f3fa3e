/*
 * Gathers a village's resources, their last update time, production rates, storage and loyalty for
 * scripts. get and put match the six names exactly, so the mixed keys villageId and
 * res_last_update must be used as spelled.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * New resources of a village, with what they grow from.
 */
public class ModelVillageResourcesChanged extends Model {
	public int villageId;
	public ModelResources resources;
	public int res_last_update;
	public ModelResources production_rates;
	public int storage;
	/**
	 * Unlike the integer fields, loyalty is narrowed with floatValue, so a fraction such as 87.5
	 * survives.
	 */
	public float loyalty;

	private static final Object[] FIELD_IDS = new Object[]{"villageId", "resources", "res_last_update", "production_rates", "storage", "loyalty"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("villageId")) return villageId;
		if(name.equals("resources")) return resources;
		if(name.equals("res_last_update")) return res_last_update;
		if(name.equals("production_rates")) return production_rates;
		if(name.equals("storage")) return storage;
		if(name.equals("loyalty")) return loyalty;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("villageId")) villageId = ((Number) value).intValue();
		else if(name.equals("resources")) resources = (ModelResources) value;
		else if(name.equals("res_last_update")) res_last_update = ((Number) value).intValue();
		else if(name.equals("production_rates")) production_rates = (ModelResources) value;
		else if(name.equals("storage")) storage = ((Number) value).intValue();
		else if(name.equals("loyalty")) loyalty = ((Number) value).floatValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
