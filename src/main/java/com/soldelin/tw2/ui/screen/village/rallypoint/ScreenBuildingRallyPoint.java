/*
 * Builds the researches table and one row per army unit once. On every update it refreshes the
 * researches and rewrites each unit cell's text in place. The rows never change, so updateContent
 * returns false.
 */
package com.soldelin.tw2.ui.screen.village.rallypoint;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.model.ModelVillageUnit;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTechnologyList;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rally point: its researches and the army units in the village.
 */
public class ScreenBuildingRallyPoint extends AbstractScreenBuilding<Object> {

	private final TableCellTechnologyList technologies = new TableCellTechnologyList(GameEntityTypes.Building.rally_point);
	/**
	 * Filled in ARMY_UNITS order, so index i here and in ARMY_UNITS names the same unit;
	 * updateContent relies on that pairing.
	 */
	private final List<TableCellIconWithText> unitCells = new ArrayList<TableCellIconWithText>();

	@Override
	protected void createContent() {
		// The heading uses the market's researches string resource.
		addTable(R.string.building_market__researches, Collections.singletonList(new LVETableRowCellBased(technologies)));
		List<ListViewElement> rows = new ArrayList<ListViewElement>();
		for (GameEntityTypes.Unit unit : GameEntityTypes.Unit.ARMY_UNITS) {
			TableCellIconWithText cell = new TableCellIconWithText(unit.getUnitIconResourceID(), unit.toLocalizedName(), 19);
			unitCells.add(cell);
			rows.add(new LVETableRowCellBased(cell));
		}
		addTable(R.string.building_rally_point__units_in_village, rows);
	}

	@Override
	protected boolean updateContent() {
		technologies.updateTechnologies(village.getBuilding(GameEntityTypes.Building.rally_point));
		for (int i = 0; i < unitCells.size(); i++) {
			GameEntityTypes.Unit unit = GameEntityTypes.Unit.ARMY_UNITS.get(i);
			// Without unit info, or when the unit is not available, the count shows 0, as in "0 x
			// " followed by the unit's name.
			ModelVillageUnit villageUnit = unitInfo == null ? null : unitInfo.getAvailableUnit(unit);
			unitCells.get(i).setText((villageUnit == null ? 0 : villageUnit.in_town) + " x " + unit.toLocalizedName());
		}
		return false;
	}
}
