/*
 * Adds a capacity row, then three resource tables for wood, clay and iron, in that order.
 * updateContent rewrites the capacity text from the village's storage and updates each table. It
 * returns false because no rows are added or removed.
 */
package com.soldelin.tw2.ui.screen.village.warehouse;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The warehouse: its capacity and, for wood, clay and iron, the amount stored, the production and
 * the time until the warehouse is full.
 */
public class ScreenBuildingWarehouse extends AbstractScreenBuilding<Object> {

	private final TableCellSingleLine capacityCell = new TableCellSingleLine("");
	private final List<ResourceTable> resourceTables = new ArrayList<ResourceTable>();

	@Override
	protected void createContent() {
		addTable(R.string.building_warehouse__storage, Collections.singletonList(createValueRow(R.string.building_warehouse__capacity, capacityCell)));
		// Each table is named by the singular form of its resource's plural string, where the
		// production buildings use the production title instead.
		resourceTables.add(new ResourceTable(GameEntityTypes.Resource.wood, TW2Utilities.getPluralString(R.plurals.resource_names__wood, 1)));
		resourceTables.add(new ResourceTable(GameEntityTypes.Resource.clay, TW2Utilities.getPluralString(R.plurals.resource_names__clay, 1)));
		resourceTables.add(new ResourceTable(GameEntityTypes.Resource.iron, TW2Utilities.getPluralString(R.plurals.resource_names__iron, 1)));
	}

	@Override
	protected boolean updateContent() {
		capacityCell.setText(amount(village.storage));
		for (ResourceTable resourceTable : resourceTables) {
			resourceTable.update();
		}
		return false;
	}
}
