package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

import java.util.Map;

/**
 * Paladin/info: the paladin's items by unit name, and the unit whose item is equipped.
 */
public class ModelPaladinInfo extends Model {

	/** Use the getter to receive an enum */
	public String equipped_item;
	public Map<String, ModelPaladinItem> items;

	private static final Object[] FIELD_IDS = new Object[]{"equipped_item", "items"};

	/**
	 * Null, the text "null" and an empty string give null; any other value must name a constant
	 * after escapeEnumValue, or valueOf throws IllegalArgumentException.
	 */
	public GameEntityTypes.Unit getEquippedItem() {
		return (equipped_item != null && !"null".equals(equipped_item) && !"".equals(equipped_item))
				? GameEntityTypes.Unit.valueOf(escapeEnumValue(equipped_item)) : null;
	}

	public ModelPaladinItem getItem(GameEntityTypes.Unit unit) {
		return items.get(unit.name());
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("equipped_item")) return equipped_item;
		if(name.equals("items")) return items;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("equipped_item")) equipped_item = (String) value;
		else if(name.equals("items")) items = (Map<String, ModelPaladinItem>) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
