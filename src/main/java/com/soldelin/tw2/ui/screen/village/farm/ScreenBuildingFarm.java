package com.soldelin.tw2.ui.screen.village.farm;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;

/**
 * The farm: the village's food, its production per hour and the time until the farm's capacity is
 * reached.
 */
public class ScreenBuildingFarm extends AbstractScreenBuilding<Object> {

	private ResourceTable foodTable;

	@Override
	protected void createContent() {
		foodTable = new ResourceTable(GameEntityTypes.Resource.food, TW2Utilities.getString(R.string.building_farm__food));
	}

	@Override
	protected boolean updateContent() {
		foodTable.update();
		return false;
	}
}
