/*
 * Holds a spy report: the attacking and defending character and village, scout and loss counts,
 * the defender's units at home and away, building levels and resources, and for sabotage a
 * building and its level. Script code reads and writes every field by name through get and put,
 * and getIds lists the same twenty-one names. Typed getters turn the stored strings and
 * string-keyed maps into GameEntityTypes values, handing the map conversion to
 * ModelReportView.amountsByType.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import java.util.Map;

import org.mozilla.javascript.Scriptable;

public class ModelReportScouting extends Model {

	/** Use the getter to receive an enum */
	public String commandType;
	public boolean isSabotage;
	/** True when the defender's spies won */
	public boolean defWon;
	public int attCharacterId;
	public String attCharacterName;
	public int attVillageId;
	public String attVillageName;
	public int attScouts;
	public int attLosses;
	public int defCharacterId;
	public String defCharacterName;
	public int defVillageId;
	public String defVillageName;
	public int defScouts;
	public int defLosses;
	/** Units per Unit name in the village */
	public Map<String, Integer> defUnitsVillage;
	/** Units per Unit name outside the village */
	public Map<String, Integer> defUnitsAway;
	/** Level per Building name */
	public Map<String, Integer> defBuildings;
	/** Null where the spies saw none */
	public ModelResources defResources;
	/** The sabotaged building; use the getter to receive an enum */
	public String defBuildingType;
	/** Its level after the sabotage */
	public int defBuildingLevel;

	/**
	 * getIds reports property names in this order; a field added without a name here stays
	 * reachable by get but is not enumerated.
	 */
	private transient Object[] fieldIds = new Object[]{"commandType", "isSabotage", "defWon", "attCharacterId",
			"attCharacterName", "attVillageId", "attVillageName", "attScouts", "attLosses", "defCharacterId",
			"defCharacterName", "defVillageId", "defVillageName", "defScouts", "defLosses", "defUnitsVillage",
			"defUnitsAway", "defBuildings", "defResources", "defBuildingType", "defBuildingLevel"};

	/**
	 * Null, "null" and the empty string give null; other text goes through escapeEnumValue and
	 * SpyCommandType.valueOf, which throws IllegalArgumentException for a name with no constant.
	 */
	public GameEntityTypes.SpyCommandType getCommandType() {
		return (commandType != null && !"null".equals(commandType) && !"".equals(commandType))
				? GameEntityTypes.SpyCommandType.valueOf(escapeEnumValue(commandType)) : null;
	}

	/**
	 * Same null handling as getCommandType, so an unset defBuildingType yields null rather than an
	 * exception.
	 */
	public GameEntityTypes.Building getDefBuildingType() {
		return (defBuildingType != null && !"null".equals(defBuildingType) && !"".equals(defBuildingType))
				? GameEntityTypes.Building.valueOf(escapeEnumValue(defBuildingType)) : null;
	}

	/**
	 * Builds the whole Unit-keyed map on each call and returns one entry; that Integer is unboxed
	 * to int, so the map must hold the asked unit.
	 */
	public int getDefUnitsVillage(GameEntityTypes.Unit unit) {
		return ModelReportView.amountsByType(GameEntityTypes.Unit.class, defUnitsVillage).get(unit);
	}

	/**
	 * Same lookup over defUnitsAway, with the same unboxing of the looked-up entry.
	 */
	public int getDefUnitsAway(GameEntityTypes.Unit unit) {
		return ModelReportView.amountsByType(GameEntityTypes.Unit.class, defUnitsAway).get(unit);
	}

	/**
	 * One entry per Building: its level, else 0.
	 */
	public Map<GameEntityTypes.Building, Integer> getAllDefBuildings() {
		// Converts defBuildings through amountsByType on every call instead of keeping the typed
		// map in a field.
		return ModelReportView.amountsByType(GameEntityTypes.Building.class, defBuildings);
	}

	/**
	 * Numbers and booleans come back autoboxed; maps and defResources are returned as the stored
	 * reference, so changes made through them reach this report.
	 */
	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("commandType")) return commandType;
		if(name.equals("isSabotage")) return isSabotage;
		if(name.equals("defWon")) return defWon;
		if(name.equals("attCharacterId")) return attCharacterId;
		if(name.equals("attCharacterName")) return attCharacterName;
		if(name.equals("attVillageId")) return attVillageId;
		if(name.equals("attVillageName")) return attVillageName;
		if(name.equals("attScouts")) return attScouts;
		if(name.equals("attLosses")) return attLosses;
		if(name.equals("defCharacterId")) return defCharacterId;
		if(name.equals("defCharacterName")) return defCharacterName;
		if(name.equals("defVillageId")) return defVillageId;
		if(name.equals("defVillageName")) return defVillageName;
		if(name.equals("defScouts")) return defScouts;
		if(name.equals("defLosses")) return defLosses;
		if(name.equals("defUnitsVillage")) return defUnitsVillage;
		if(name.equals("defUnitsAway")) return defUnitsAway;
		if(name.equals("defBuildings")) return defBuildings;
		if(name.equals("defResources")) return defResources;
		if(name.equals("defBuildingType")) return defBuildingType;
		if(name.equals("defBuildingLevel")) return defBuildingLevel;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * The unchecked casts accept any Map, so key and value types are not checked at this point.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void put(String name, Scriptable start, Object value) {
		// Booleans need a real Boolean, and null for isSabotage, defWon or any int field throws
		// NullPointerException; numbers are truncated, so 5.0 stores 5.
		if(name.equals("commandType")) commandType = (String) value;
		else if(name.equals("isSabotage")) isSabotage = (Boolean) value;
		else if(name.equals("defWon")) defWon = (Boolean) value;
		else if(name.equals("attCharacterId")) attCharacterId = ((Number) value).intValue();
		else if(name.equals("attCharacterName")) attCharacterName = (String) value;
		else if(name.equals("attVillageId")) attVillageId = ((Number) value).intValue();
		else if(name.equals("attVillageName")) attVillageName = (String) value;
		else if(name.equals("attScouts")) attScouts = ((Number) value).intValue();
		else if(name.equals("attLosses")) attLosses = ((Number) value).intValue();
		else if(name.equals("defCharacterId")) defCharacterId = ((Number) value).intValue();
		else if(name.equals("defCharacterName")) defCharacterName = (String) value;
		else if(name.equals("defVillageId")) defVillageId = ((Number) value).intValue();
		else if(name.equals("defVillageName")) defVillageName = (String) value;
		else if(name.equals("defScouts")) defScouts = ((Number) value).intValue();
		else if(name.equals("defLosses")) defLosses = ((Number) value).intValue();
		else if(name.equals("defUnitsVillage")) defUnitsVillage = (Map<String, Integer>) value;
		else if(name.equals("defUnitsAway")) defUnitsAway = (Map<String, Integer>) value;
		else if(name.equals("defBuildings")) defBuildings = (Map<String, Integer>) value;
		else if(name.equals("defResources")) defResources = (ModelResources) value;
		else if(name.equals("defBuildingType")) defBuildingType = (String) value;
		else if(name.equals("defBuildingLevel")) defBuildingLevel = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	/**
	 * Returns the shared fieldIds array itself, not a copy.
	 */
	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
