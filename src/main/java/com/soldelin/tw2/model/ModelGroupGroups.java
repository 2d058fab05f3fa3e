/*
 * Holds the group list and a village-to-groups map, exposed by property name through the
 * Scriptable get, put and getIds overrides.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

import java.util.HashMap;
import java.util.Map;

/**
 * The character's village groups, and the ids of the groups that each village (by id) is linked
 * to.
 */
public class ModelGroupGroups extends Model {
	public ModelGroup[] groups = new ModelGroup[0];
	/**
	 * Keyed by village id as a String, so a lookup with an int id must convert it first.
	 */
	public Map<String, Integer[]> village_groups = new HashMap<String, Integer[]>();

	private static final Object[] FIELD_IDS = new Object[]{"groups", "village_groups"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("groups")) return groups;
		if(name.equals("village_groups")) return village_groups;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * The map cast is unchecked, so a map holding other key or value types is accepted here and
	 * fails only when an entry is read as Integer[].
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("groups")) groups = (ModelGroup[]) value;
		else if(name.equals("village_groups")) village_groups = (Map<String, Integer[]>) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
