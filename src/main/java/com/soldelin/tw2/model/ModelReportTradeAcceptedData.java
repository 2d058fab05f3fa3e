/*
 * Describes an accepted trade between an origin and a target, with each side's character, profile
 * icon and village, plus the offered and requested resource names and amounts. Fields are reached
 * by name from script code through get and put, and getIds lists the fourteen names.
 * getOfferedType and getRequestedType turn the stored resource names into GameEntityTypes.Resource
 * values.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelReportTradeAcceptedData extends Model {

	public int originCharacterId;
	public String originCharacterName;
	public int originProfileIcon;
	public int originVillageId;
	public String originVillageName;
	public int targetCharacterId;
	public String targetCharacterName;
	public int targetProfileIcon;
	public int targetVillageId;
	public String targetVillageName;
	/** Use the getter to receive an enum */
	public String offeredType;
	public int offeredAmount;
	/** Use the getter to receive an enum */
	public String requestedType;
	public int requestedAmount;

	/**
	 * Same names as get and put; a new field must be added in all three places to be both
	 * reachable and listed.
	 */
	private transient Object[] fieldIds = new Object[]{"originCharacterId", "originCharacterName",
			"originProfileIcon", "originVillageId", "originVillageName", "targetCharacterId", "targetCharacterName",
			"targetProfileIcon", "targetVillageId", "targetVillageName", "offeredType", "offeredAmount",
			"requestedType", "requestedAmount"};

	/**
	 * Null, "null" and empty text give null; other text is passed through escapeEnumValue and
	 * Resource.valueOf, which throws IllegalArgumentException when no constant matches.
	 */
	public GameEntityTypes.Resource getOfferedType() {
		return (offeredType != null && !"null".equals(offeredType) && !"".equals(offeredType))
				? GameEntityTypes.Resource.valueOf(escapeEnumValue(offeredType)) : null;
	}

	/**
	 * Same parsing as getOfferedType, applied to requestedType, so the two can be compared
	 * directly as enum values.
	 */
	public GameEntityTypes.Resource getRequestedType() {
		return (requestedType != null && !"null".equals(requestedType) && !"".equals(requestedType))
				? GameEntityTypes.Resource.valueOf(escapeEnumValue(requestedType)) : null;
	}

	/**
	 * Int fields come back autoboxed as Integer; string fields come back as stored, null included.
	 */
	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("originCharacterId")) return originCharacterId;
		if(name.equals("originCharacterName")) return originCharacterName;
		if(name.equals("originProfileIcon")) return originProfileIcon;
		if(name.equals("originVillageId")) return originVillageId;
		if(name.equals("originVillageName")) return originVillageName;
		if(name.equals("targetCharacterId")) return targetCharacterId;
		if(name.equals("targetCharacterName")) return targetCharacterName;
		if(name.equals("targetProfileIcon")) return targetProfileIcon;
		if(name.equals("targetVillageId")) return targetVillageId;
		if(name.equals("targetVillageName")) return targetVillageName;
		if(name.equals("offeredType")) return offeredType;
		if(name.equals("offeredAmount")) return offeredAmount;
		if(name.equals("requestedType")) return requestedType;
		if(name.equals("requestedAmount")) return requestedAmount;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Every int field takes any Number and truncates, so an amount of 250.7 stores 250; a null
		// there throws NullPointerException, while a null string is stored as is.
		if(name.equals("originCharacterId")) originCharacterId = ((Number) value).intValue();
		else if(name.equals("originCharacterName")) originCharacterName = (String) value;
		else if(name.equals("originProfileIcon")) originProfileIcon = ((Number) value).intValue();
		else if(name.equals("originVillageId")) originVillageId = ((Number) value).intValue();
		else if(name.equals("originVillageName")) originVillageName = (String) value;
		else if(name.equals("targetCharacterId")) targetCharacterId = ((Number) value).intValue();
		else if(name.equals("targetCharacterName")) targetCharacterName = (String) value;
		else if(name.equals("targetProfileIcon")) targetProfileIcon = ((Number) value).intValue();
		else if(name.equals("targetVillageId")) targetVillageId = ((Number) value).intValue();
		else if(name.equals("targetVillageName")) targetVillageName = (String) value;
		else if(name.equals("offeredType")) offeredType = (String) value;
		else if(name.equals("offeredAmount")) offeredAmount = ((Number) value).intValue();
		else if(name.equals("requestedType")) requestedType = (String) value;
		else if(name.equals("requestedAmount")) requestedAmount = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * Returns the fieldIds array itself.
	 */
	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
