package com.soldelin.tw2.ui.screen.village.wall;

import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;

/**
 * The wall: its level and its upgrade.
 */
public class ScreenBuildingWall extends AbstractScreenBuilding<Object> {

	@Override
	protected void createContent() {
	}
}
