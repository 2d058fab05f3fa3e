package com.soldelin.tw2.ui.screen.village.headquarter;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBasedNotReusable;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;

import java.util.Arrays;
import java.util.List;

/**
 * The headquarter: a tile for every building of the village, in the order of the building types,
 * one list row per row of tiles. A tile's select button opens the building's info popup, where
 * the upgrade is ordered.
 */
public class ScreenBuildingHeadquarter extends AbstractScreenBuilding<Object> {

	@Override
	protected boolean hasOwnTile() {
		return false;
	}

	@Override
	protected void createContent() {
		List<GameEntityTypes.Building> buildings = Arrays.asList(GameEntityTypes.Building.values);
		int perRow = getTilesPerRow();
		for (int i = 0; i < buildings.size(); i += perRow) {
			content.add(new LVETableRowCellBasedNotReusable(
					new TableCellBuildingTiles(buildings.subList(i, Math.min(i + perRow, buildings.size())))));
		}
	}
}
