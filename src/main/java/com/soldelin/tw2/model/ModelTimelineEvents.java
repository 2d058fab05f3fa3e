/*
 * Holds a village id and its timeline entries, read and written by scripts through get and put.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * The timeline of a village.
 */
public class ModelTimelineEvents extends Model {
	public int village_id;
	/**
	 * Starts as an empty array, so a timeline never filled in has no entries instead of null; put
	 * can still set it to null.
	 */
	public ModelTimelineEvent[] events = new ModelTimelineEvent[0];

	private static final Object[] FIELD_IDS = new Object[]{"village_id", "events"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		if(name.equals("events")) return events;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// events must already be a ModelTimelineEvent array; any other type fails the cast.
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("events")) events = (ModelTimelineEvent[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
