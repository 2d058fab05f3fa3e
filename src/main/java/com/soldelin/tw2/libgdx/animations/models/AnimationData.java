/*
 * Holds one animation's name, raw condition strings, priority and per-level frame sequences. The
 * conditions are parsed lazily into AnimationCondition objects on first use. The animation may be
 * drawn only when every condition holds for the current village event. Static helpers read level
 * markers such as "L1/13_normal-attacked" out of atlas region names.
 */
package com.soldelin.tw2.libgdx.animations.models;

import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;

import java.util.ArrayList;

public class AnimationData {
	private String name;
	private String[] conditions;
	private int set;
	private ArrayList<AnimationCondition> conditionObjects;
	private int priority;
	private Sequence[] sequences;

	/**
	 * Strips 'L' markers and, when a dash is present, treats the text as an inclusive from-to
	 * range, otherwise as a single level. For example "L3" matches only level 3. Non-numeric parts
	 * make Integer.parseInt throw.
	 */
	public static boolean doesLevelStringDefinesLevel(String pLevelDefinition, int pLevel) {
		boolean definesLevel = true;
		int dashIndex = pLevelDefinition.indexOf("-");
		if (dashIndex >= 0) {
			pLevelDefinition = pLevelDefinition.replace("L", "");
			String from = pLevelDefinition.substring(0, dashIndex - 1);
			String to = pLevelDefinition.substring(dashIndex, pLevelDefinition.length());
			int fromInt = Integer.parseInt(from);
			int toInt = Integer.parseInt(to);
			if (pLevel >= fromInt && pLevel <= toInt) {
			} else {
				definesLevel = false;
			}
		} else {
			pLevelDefinition = pLevelDefinition.replace("L", "");
			if (pLevel != Integer.parseInt(pLevelDefinition)) {
				definesLevel = false;
			}
		}

		return definesLevel;
	}

	/**
	 * Extracts the level definition of an animation frame. Can parse strings like: "L1/13_normal-attacked"
	 */
	public static String extractLevelDefinition(String regionName) {
		// Starts at the first 'L' anywhere in the name. A name without 'L' returns null silently,
		// and one without a following '/' returns null after logging.
		int start = regionName.indexOf("L");
		if (start >= 0) {
			String levelDefinition = regionName.substring(start);
			int end = levelDefinition.indexOf("/");
			if (end >= 0) {
				return levelDefinition.substring(0, end);
			} else {
				TW2Log.d(regionName + " Can extract level definition for an animation frame. Found no terminator for the level definition. Missing char: '/' ");
			}
		}
		return null;
	}

	/**
	 * Evaluates if all conditions of this animation data are fulfilled.
	 * For the available conditions view {@link AnimationCondition}
	 */
	public boolean fulfillsDrawingConditions(EventSelectedVillageDataChangedFromBackend pVillageChangeEvent) {
		// With an empty condition array the loop never runs and the animation always qualifies.
		prepareConditions();

		for (AnimationCondition condition : conditionObjects) {
			if (!condition.evaluate(pVillageChangeEvent)) {
				return false;
			}
		}
		return true;
	}

	public String getName() {
		return name;
	}

	public void setName(String pName) {
		name = pName;
	}

	/**
	 * If the conditions are not prepared yet this function will parse the raw condition strings and will generate the AnimationConditions used for evaluation.
	 */
	private void prepareConditions() {
		// Parsing happens once, and the cached list is reused by every later call, so later
		// changes to the conditions array are not picked up.
		if (conditionObjects == null) {
			conditionObjects = new ArrayList<>();
			for (int i = 0; i < conditions.length; i++) {
				conditionObjects.add(new AnimationCondition(conditions[i]));
			}
		}
	}

	public GameEntityTypes.Building getDedicatedBuildingType() {
		prepareConditions();
		// The first condition decides the building. The result is null when there are no
		// conditions or the first one has no resolvable type, for example "bg".
		return conditionObjects.size() > 0 ? conditionObjects.get(0).getBuildingType() : null;
	}

	public Sequence searchSequenceForBuildingLevel(int pLevel) {
		for (Sequence seq : this.sequences) {
			int[] assetLevels = seq.getAssetLevels();
			for (int assetLevel : assetLevels) {
				// Sequences are scanned in array order and -1 matches any level, so a wildcard
				// sequence placed before a level-specific one wins.
				if (assetLevel == pLevel || assetLevel == -1) {
					return seq;
				}
			}
		}

		return null;
	}
}
