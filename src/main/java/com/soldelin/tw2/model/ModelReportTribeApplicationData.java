/*
 * Holds a tribe application: the tribe's id and name, the candidate's id and name and a welcome
 * message, each read and written by property name from script code.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelReportTribeApplicationData extends Model {

	public int tribeId;
	public String tribeName;
	public int candidateId;
	public String candidateName;
	public String welcomeMessage;

	private transient Object[] fieldIds = new Object[]{"tribeId", "tribeName", "candidateId", "candidateName",
			"welcomeMessage"};

	@Override
	public Object get(String name, Scriptable start) {
		// Ids come back autoboxed, and an unknown name throws UnsupportedOperationException.
		if(name.equals("tribeId")) return tribeId;
		if(name.equals("tribeName")) return tribeName;
		if(name.equals("candidateId")) return candidateId;
		if(name.equals("candidateName")) return candidateName;
		if(name.equals("welcomeMessage")) return welcomeMessage;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Ids accept any Number, so 12.0 stores 12; a null id throws NullPointerException, while
		// null strings are stored.
		if(name.equals("tribeId")) tribeId = ((Number) value).intValue();
		else if(name.equals("tribeName")) tribeName = (String) value;
		else if(name.equals("candidateId")) candidateId = ((Number) value).intValue();
		else if(name.equals("candidateName")) candidateName = (String) value;
		else if(name.equals("welcomeMessage")) welcomeMessage = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * Returns the shared fieldIds array.
	 */
	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
