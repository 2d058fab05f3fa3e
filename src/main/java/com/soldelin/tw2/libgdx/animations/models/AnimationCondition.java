/*
 * Parses a condition string once, at construction, into a building type, an operator and a value
 * kind, and evaluate then checks it against the selected village carried by a village-change
 * event. With an '@', the character after it picks the operator ('!' NOT, '<' LOWER, '>' HIGHER,
 * anything else IS). The rest is the value: "active", "construction" or an integer. Without an
 * '@', only the building type is set and the operator stays null, so the condition holds when the
 * village has that building. The special string "bg" sets no building type and always evaluates to
 * true.
 */
package com.soldelin.tw2.libgdx.animations.models;

import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes.Building;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.libgdx.village.RendererVillage;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.model.ModelVillageVillage;

public class AnimationCondition {

	private String rawConditionString;
	private Building buildingType;
	private ValueType valueType;
	private ConditionOperator conditionOperator;
	private String value;


	private enum ValueType {
		NUMBER,
		ACTIVE,
		CONSTRUCTION // when the building is under construction
	}

	private enum ConditionOperator {
		NOT,
		HIGHER,
		LOWER,
		IS
	}


	/**
	 * Tries to parse a condition. Syntax is: buildingType[identifier]([modifierOperator]value)
	 * Example: a condition parsing a hospital of a value lower then two: hospital@<2 or simply the condition to check is the hospital active: hospital@active
	 */
	public AnimationCondition(String pConditionString) {
		this.rawConditionString = pConditionString;

		int separatorIndex = pConditionString.indexOf("@");
		if (separatorIndex >= 0) { // if there is an '@' the string holds a real condition
			// extract type from condition
			String typeString = pConditionString.substring(0, separatorIndex);
			this.buildingType = Building.fromBackendName(typeString);

			// A null type is only logged, so evaluate skips every building check and returns false
			// for this condition.
			if (this.buildingType == null) {
				TW2Log.d("Can not find the buildingType for the condition " + pConditionString);
			}

			// find modifier

			char modifierChar = pConditionString.charAt(separatorIndex + 1);
			if (modifierChar == '!') {
				this.conditionOperator = ConditionOperator.NOT;
			} else if (modifierChar == '<') {
				this.conditionOperator = ConditionOperator.LOWER;
			} else if (modifierChar == '>') {
				this.conditionOperator = ConditionOperator.HIGHER;
			} else {
				this.conditionOperator = ConditionOperator.IS;
			}

			// For IS the character after '@' is already part of the value and must not be skipped.
			// For example "hospital@active" gives "active", while "hospital@<2" skips the '<' and
			// gives "2".
			separatorIndex = (this.conditionOperator == ConditionOperator.IS) ? separatorIndex : separatorIndex + 1;
			this.value = pConditionString.substring(separatorIndex + 1, pConditionString.length());

			// The keywords are matched against the lowercase enum names, so only "active" and
			// "construction" in lowercase are recognised.
			if (this.value.equals(ValueType.ACTIVE.name().toLowerCase())) {
				this.valueType = ValueType.ACTIVE;
			} else if (this.value.equals(ValueType.CONSTRUCTION.name().toLowerCase())) {
				this.valueType = ValueType.CONSTRUCTION;
			} else {
				// A value that is neither keyword nor an integer leaves valueType null, and
				// evaluate then logs it as unreadable and returns false.
				if (TW2Utilities.isInteger(this.value)) {
					this.valueType = ValueType.NUMBER;
				}
			}
		} else { // without an '@' the condition only requires the building to exist
			if (pConditionString.equals("bg")) {
				// bg has no building type
			} else {
				this.buildingType = Building.fromBackendName(pConditionString);
			}
		}
	}

	/**
	 * Resolves the building from the selected village and branches on the operator: IS/NOT compare
	 * a level, an activity or a construction state, HIGHER/LOWER compare levels, and a null
	 * operator checks only that the building exists.
	 */
	public boolean evaluate(EventSelectedVillageDataChangedFromBackend pVillageChangeEvent) {
		ModelVillageVillage pModelVillageVillage = pVillageChangeEvent.getSelectedVillage();
		if (buildingType != null) {
			ModelBuilding building = pModelVillageVillage.getBuilding(buildingType);
			if (this.conditionOperator == ConditionOperator.IS || this.conditionOperator == ConditionOperator.NOT) {
				boolean isFulfilled;
				if (this.valueType == ValueType.NUMBER) {
					isFulfilled = building.level == Integer.parseInt(this.value);
				} else {
					if (this.valueType == ValueType.ACTIVE) {
						// ACTIVE is only implemented for the hospital (any bed in use) and the
						// barracks (non-empty unit queue).
						if (buildingType == Building.hospital) {
							isFulfilled = pVillageChangeEvent.getSelectedVillageHospitalPatients() != null && pVillageChangeEvent.getSelectedVillageHospitalPatients().beds_in_use > 0;
						} else if (buildingType == Building.barracks) {
							isFulfilled = pVillageChangeEvent.getSelectedVillageUnitInfo().getQueue(buildingType) != null && pVillageChangeEvent.getSelectedVillageUnitInfo().getQueue(buildingType).length > 0;
						} else {

						// This early false also bypasses the NOT inversion below, so
						// "farm@!active" is false as well.
						TW2Log.d("Checking building for " + ValueType.ACTIVE.name() + " for the building " + buildingType.name() + " is not implemented. " + this.rawConditionString);

						return false;
						}
					} else if (this.valueType == ValueType.CONSTRUCTION) {
						isFulfilled = RendererVillage.isUnderConstruction(buildingType, pVillageChangeEvent.getSelectedVillageBuildingQueue());
					} else {
						TW2Log.d("The condition was not readable." + this.rawConditionString);
						return false;
					}
				}

				// NOT reuses the IS result and inverts it. For example "barracks@!active" holds
				// when the barracks queue is missing or empty.
				if (this.conditionOperator == ConditionOperator.NOT) {
					return !isFulfilled;
				}

				return isFulfilled;
			}

			// Both operators share one strict "level > value" test. LOWER is its negation, so
			// "hospital@<2" holds for levels up to and including 2.
			if (this.conditionOperator == ConditionOperator.HIGHER || this.conditionOperator == ConditionOperator.LOWER) {
				if (this.valueType == ValueType.NUMBER) {
					boolean isFulfilled = building.level > Integer.parseInt(this.value);
					if (this.conditionOperator == ConditionOperator.LOWER) {
						return !isFulfilled;
					}

					return isFulfilled;
				} else {
					TW2Log.d("The condition was not readable. " + this.rawConditionString);
					return false;
				}
			} else if (this.conditionOperator == null && building != null) {
				return true;
			}
		}

		if (this.rawConditionString.equals("bg")) {
			return true;
		}

		return false;
	}

	public Building getBuildingType() {
		return buildingType;
	}
}
