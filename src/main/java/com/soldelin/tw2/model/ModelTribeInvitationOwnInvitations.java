/*
 * Holds one array of invitations for script access: get reads it, put replaces it, and getIds
 * lists invitations as its only enumerable property.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeInvitationOwnInvitations extends Model {

	public ModelInvitation[] invitations;

	/**
	 * Transient, so Java serialization skips it, and getIds hands out this same array rather than
	 * a copy.
	 */
	private transient Object[] fieldIds = new Object[]{"invitations"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("invitations")) return invitations;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("invitations")) invitations = (ModelInvitation[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
