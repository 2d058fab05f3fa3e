/*
 * Fills one value row with the name of the village's order, looked up as a string resource. The
 * rest of each update goes to the base class's recruiting queue for the preceptory, and its result
 * becomes the update's result.
 */
package com.soldelin.tw2.ui.screen.village.preceptory;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;

import java.util.Collections;

/**
 * The hall of orders: the order the village follows and the hall's recruiting queue.
 */
public class ScreenBuildingHallOfOrders extends AbstractScreenBuilding<Object> {

	private final TableCellSingleLine orderCell = new TableCellSingleLine("");

	@Override
	protected void createContent() {
		addTable(R.string.building_preceptory__order, Collections.singletonList(createValueRow(R.string.building_preceptory__selected_order, orderCell)));
	}

	@Override
	protected boolean updateContent() {
		// With no order set, the not_set name is used as the key, giving
		// "building_preceptory__order_not_set".
		String order = village.preceptory_order == null ? GameEntityTypes.PreceptoryOrder.not_set.name() : village.preceptory_order;
		orderCell.setText(TW2Utilities.toStringValue("building_preceptory__order_" + order));
		return updateRecruitingQueue(GameEntityTypes.Building.preceptory);
	}
}
