package com.soldelin.tw2.ui.screen.village.level0;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.ui.listviewelements.LVETextViewMultiLine;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;

/**
 * A building that the village has not built yet: its tile, whose button constructs it, and a
 * note. Opened with the building; the screen of the built building takes its place once the
 * building stands.
 */
public class ScreenBuildingLevel0 extends AbstractScreenBuilding<GameEntityTypes.Building> {

	private GameEntityTypes.Building building;

	@Override
	public void initParam(GameEntityTypes.Building param) {
		building = param;
	}

	@Override
	public GameEntityTypes.Building getBuilding() {
		return building;
	}

	@Override
	protected void createContent() {
		content.add(new LVETextViewMultiLine(R.string.building_level0__not_built));
	}
}
