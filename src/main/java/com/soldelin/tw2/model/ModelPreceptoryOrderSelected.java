/*
 * Reports the order chosen for a village, keeping the village id and the order's name for script
 * access by name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelPreceptoryOrderSelected extends Model {
	public int village_id;
	public String order;

	private static final Object[] FIELD_IDS = new Object[]{"village_id", "order"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		if(name.equals("order")) return order;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// village_id goes through intValue, so 12.0 becomes 12; order is stored as a String and
		// may be null.
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("order")) order = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
