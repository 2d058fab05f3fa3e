/*
 * Holds a tribe invitation: its id, time and open flag, the tribe, the inviting member, the
 * candidate and a welcome message, all reached by property name from script code through get, put
 * and getIds.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelReportTribeInvitationData extends Model {

	public int invitationId;
	/**
	 * Stored as a long, so put reads it through longValue and it can hold values past the int
	 * range.
	 */
	public long invitationTime;
	/** True while it can be answered */
	public boolean isOpen;
	public int tribeId;
	public String tribeName;
	/** The inviting member */
	public int memberId;
	public String memberName;
	public int candidateId;
	public String candidateName;
	public String welcomeMessage;

	private transient Object[] fieldIds = new Object[]{"invitationId", "invitationTime", "isOpen", "tribeId",
			"tribeName", "memberId", "memberName", "candidateId", "candidateName", "welcomeMessage"};

	@Override
	public Object get(String name, Scriptable start) {
		// Primitives come back boxed: Integer for ids, Long for invitationTime and Boolean for
		// isOpen.
		if(name.equals("invitationId")) return invitationId;
		if(name.equals("invitationTime")) return invitationTime;
		if(name.equals("isOpen")) return isOpen;
		if(name.equals("tribeId")) return tribeId;
		if(name.equals("tribeName")) return tribeName;
		if(name.equals("memberId")) return memberId;
		if(name.equals("memberName")) return memberName;
		if(name.equals("candidateId")) return candidateId;
		if(name.equals("candidateName")) return candidateName;
		if(name.equals("welcomeMessage")) return welcomeMessage;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// invitationTime uses longValue, so 3.0E9 stores 3000000000, which the int fields could
		// not hold; isOpen needs a Boolean, and null for any primitive field throws
		// NullPointerException.
		if(name.equals("invitationId")) invitationId = ((Number) value).intValue();
		else if(name.equals("invitationTime")) invitationTime = ((Number) value).longValue();
		else if(name.equals("isOpen")) isOpen = (Boolean) value;
		else if(name.equals("tribeId")) tribeId = ((Number) value).intValue();
		else if(name.equals("tribeName")) tribeName = (String) value;
		else if(name.equals("memberId")) memberId = ((Number) value).intValue();
		else if(name.equals("memberName")) memberName = (String) value;
		else if(name.equals("candidateId")) candidateId = ((Number) value).intValue();
		else if(name.equals("candidateName")) candidateName = (String) value;
		else if(name.equals("welcomeMessage")) welcomeMessage = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * Returns fieldIds itself, not a copy.
	 */
	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
