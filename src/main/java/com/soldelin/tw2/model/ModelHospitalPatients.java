/*
 * Holds the bed counts and patient list of one village, read and written by property name through
 * the Scriptable get, put and getIds overrides.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * The hospital of a village.
 */
public class ModelHospitalPatients extends Model {
	public int village_id;
	public int beds_in_use;
	public int beds_max;
	/**
	 * Empty by default so readers can loop over it before any put; put can still replace it with
	 * null.
	 */
	public ModelPatient[] patients = new ModelPatient[0];

	private static final Object[] FIELD_IDS = new Object[]{"village_id", "beds_in_use", "beds_max", "patients"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		if(name.equals("beds_in_use")) return beds_in_use;
		if(name.equals("beds_max")) return beds_max;
		if(name.equals("patients")) return patients;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * The counts are truncated with intValue; patients must be a ModelPatient array or null, or
	 * the cast throws ClassCastException.
	 */
	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("beds_in_use")) beds_in_use = ((Number) value).intValue();
		else if(name.equals("beds_max")) beds_max = ((Number) value).intValue();
		else if(name.equals("patients")) patients = (ModelPatient[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
