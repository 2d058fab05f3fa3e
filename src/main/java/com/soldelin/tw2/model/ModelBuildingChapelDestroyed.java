/*
 * Fieldless model: get and put throw UnsupportedOperationException for every field name, so
 * instances carry no readable or writable data.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

public class ModelBuildingChapelDestroyed extends Model {

	@Override
	public Object get(String field) {
		// No fields
		throw new UnsupportedOperationException("Field does not exist: " + field);
	}

	@Override
	public void put(String field, Object value) {
		// No fields
		throw new UnsupportedOperationException("Field does not exist: " + field);
	}

}
