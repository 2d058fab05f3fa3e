package com.soldelin.tw2.ui.screen.village.godshouse;

import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;

/**
 * The chapel: its level and its upgrade.
 */
public class ScreenBuildingChapel extends AbstractScreenBuilding<Object> {

	@Override
	protected void createContent() {
	}
}
