package com.soldelin.tw2.ui.screen.village.resources;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;

/**
 * The iron production: amount, production per hour and the time until the warehouse is full.
 */
public class ScreenBuildingIronMine extends AbstractScreenBuilding<Object> {

	private ResourceTable resourceTable;

	@Override
	protected void createContent() {
		resourceTable = new ResourceTable(GameEntityTypes.Resource.iron, TW2Utilities.getString(R.string.building_resources__title_production));
	}

	@Override
	protected boolean updateContent() {
		resourceTable.update();
		return false;
	}
}
