/*
 * One inventory entry with a name, a type kept as text, a change, an amount and an untyped content
 * value, read and written by property name through the Scriptable get, put and getIds overrides.
 * getType turns the text into a GameEntityTypes.InventoryItemType.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelInventoryItem extends Model {

	public String name;
	/** Use the getter to receive an enum */
	public String type;
	/** Items gained, or lost when negative */
	public int change;
	/** What the item holds, if anything */
	public Object content;
	/** How many the character holds, in the inventory */
	public int amount;

	/**
	 * Per-instance and transient, unlike the static FIELD_IDS arrays of the other models, so Java
	 * serialization skips it.
	 */
	private transient Object[] fieldIds = new Object[]{"name", "type", "change", "content", "amount"};

	/**
	 * Null, the text "null" and an empty string give null; any other text must name a constant
	 * after escapeEnumValue, or valueOf throws IllegalArgumentException.
	 */
	public GameEntityTypes.InventoryItemType getType() {
		return (type != null && !"null".equals(type) && !"".equals(type))
				? GameEntityTypes.InventoryItemType.valueOf(escapeEnumValue(type)) : null;
	}

	@Override
	public Object get(String name, Scriptable start) {
		// this.name is required because the parameter name hides the field.
		if(name.equals("name")) return this.name;
		if(name.equals("type")) return type;
		if(name.equals("change")) return change;
		if(name.equals("content")) return content;
		if(name.equals("amount")) return amount;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("name")) this.name = (String) value;
		else if(name.equals("type")) type = (String) value;
		else if(name.equals("change")) change = ((Number) value).intValue();
		else if(name.equals("content")) content = (Object) value;
		else if(name.equals("amount")) amount = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
