package com.soldelin.tw2.ui.screen.village.godshouse;

import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;

/**
 * The church: its level and its upgrade.
 */
public class ScreenBuildingChurch extends AbstractScreenBuilding<Object> {

	@Override
	protected void createContent() {
	}
}
