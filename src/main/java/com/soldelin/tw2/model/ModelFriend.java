package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelFriend extends Model {

	public int contact_id;
	/** Use the getter to receive an enum */
	public String contact_type;

	private static final Object[] FIELD_IDS = new Object[]{"contact_id", "contact_type"};

	/**
	 * Null, the text "null" and an empty string give null; any other value must name a constant
	 * after escapeEnumValue, or valueOf throws IllegalArgumentException.
	 */
	public GameEntityTypes.FriendListEntryType getContactType() {
		return (contact_type != null && !"null".equals(contact_type) && !"".equals(contact_type))
				? GameEntityTypes.FriendListEntryType.valueOf(escapeEnumValue(contact_type)) : null;
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("contact_id")) return contact_id;
		if(name.equals("contact_type")) return contact_type;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("contact_id")) contact_id = ((Number) value).intValue();
		else if(name.equals("contact_type")) contact_type = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

}
