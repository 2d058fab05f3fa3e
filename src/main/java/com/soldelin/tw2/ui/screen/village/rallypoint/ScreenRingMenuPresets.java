package com.soldelin.tw2.ui.screen.village.rallypoint;

import com.soldelin.tw2.ui.screen.map.militaryoperations.ScreenMilitaryOperations;

/**
 * An army put together as a preset: every unit up to the food of a full farm, sent from the start
 * village to the target of the map's ring menu.
 */
public class ScreenRingMenuPresets extends ScreenMilitaryOperations {

	@Override
	protected boolean isPresetMode() {
		return true;
	}
}
