/*
 * Exposes an array of news posts under the single property news. put replaces the whole array in
 * one step, and getIds lists only that name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeNewsList extends Model {

	public ModelTribeNews[] news;

	private transient Object[] fieldIds = new Object[]{"news"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("news")) return news;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Needs a ModelTribeNews array; null clears the field.
		if(name.equals("news")) news = (ModelTribeNews[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
