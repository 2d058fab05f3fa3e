/*
 * Describes a support retreat between an origin and a target, with both sides' character and
 * village ids and names and two string-keyed unit maps. Script code reaches the ten fields by name
 * through get and put. getAllAllUnits and getAllUnits convert the maps into Unit-keyed maps
 * through ModelReportView.amountsByType.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import java.util.Map;

import org.mozilla.javascript.Scriptable;

public class ModelReportSupportRetractedData extends Model {

	public int originCharacterId;
	public String originCharacterName;
	public int originVillageId;
	public String originVillageName;
	public int targetCharacterId;
	public String targetCharacterName;
	public int targetVillageId;
	public String targetVillageName;
	/** Units per Unit name before the retreat */
	public Map<String, Integer> allUnits;
	/** Units per Unit name that stay */
	public Map<String, Integer> units;

	/**
	 * Lists the same ten names that get and put accept, in the order getIds hands them out.
	 */
	private transient Object[] fieldIds = new Object[]{"originCharacterId", "originCharacterName",
			"originVillageId", "originVillageName", "targetCharacterId", "targetCharacterName", "targetVillageId",
			"targetVillageName", "allUnits", "units"};

	/**
	 * One entry per Unit: its amount before the retreat, else 0.
	 */
	public Map<GameEntityTypes.Unit, Integer> getAllAllUnits() {
		// No field caches the converted map, so each call converts allUnits again.
		return ModelReportView.amountsByType(GameEntityTypes.Unit.class, allUnits);
	}

	/**
	 * One entry per Unit: its amount that stays, else 0.
	 */
	public Map<GameEntityTypes.Unit, Integer> getAllUnits() {
		// Despite its name, getAllUnits reads units, not allUnits; use getAllAllUnits for the
		// amounts before the retreat.
		return ModelReportView.amountsByType(GameEntityTypes.Unit.class, units);
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("originCharacterId")) return originCharacterId;
		if(name.equals("originCharacterName")) return originCharacterName;
		if(name.equals("originVillageId")) return originVillageId;
		if(name.equals("originVillageName")) return originVillageName;
		if(name.equals("targetCharacterId")) return targetCharacterId;
		if(name.equals("targetCharacterName")) return targetCharacterName;
		if(name.equals("targetVillageId")) return targetVillageId;
		if(name.equals("targetVillageName")) return targetVillageName;
		// Maps are returned as the stored references, not copies.
		if(name.equals("allUnits")) return allUnits;
		if(name.equals("units")) return units;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * The casts accept any Map without checking its key or value types; int fields take any Number
	 * and truncate, so 3.0 stores 3, while null for them throws NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("originCharacterId")) originCharacterId = ((Number) value).intValue();
		else if(name.equals("originCharacterName")) originCharacterName = (String) value;
		else if(name.equals("originVillageId")) originVillageId = ((Number) value).intValue();
		else if(name.equals("originVillageName")) originVillageName = (String) value;
		else if(name.equals("targetCharacterId")) targetCharacterId = ((Number) value).intValue();
		else if(name.equals("targetCharacterName")) targetCharacterName = (String) value;
		else if(name.equals("targetVillageId")) targetVillageId = ((Number) value).intValue();
		else if(name.equals("targetVillageName")) targetVillageName = (String) value;
		else if(name.equals("allUnits")) allUnits = (Map<String, Integer>) value;
		else if(name.equals("units")) units = (Map<String, Integer>) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
