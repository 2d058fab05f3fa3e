package com.soldelin.tw2.ui.screen.village.fortress;

import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;

/**
 * The fortress: its level and its upgrade.
 */
public class ScreenBuildingFortress extends AbstractScreenBuilding<Object> {

	@Override
	protected void createContent() {
	}
}
