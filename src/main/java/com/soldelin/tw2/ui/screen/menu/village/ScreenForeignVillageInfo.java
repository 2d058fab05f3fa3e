package com.soldelin.tw2.ui.screen.menu.village;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.model.ModelMapVillage;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenPlayerProfileButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenTribeProfileButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

/**
 * A village of another player, as the map knows it: its points, its owner with a button to the
 * owner's profile, and the owner's tribe with a button to the tribe's profile.
 */
public class ScreenForeignVillageInfo extends AbstractScreenVillageInfo {

	@Override
	protected void createContent(ModelMapVillage mapVillage) {
		if (mapVillage == null) {
			return;
		}
		TableCellSingleLine points = new TableCellSingleLine();
		points.setTextAsAmount(mapVillage.points);
		villageTable.add(new LVETableRowCellBased(new TableCellSingleLine(TW2Utilities.getString(R.string.village_info__points)), points));
		if (mapVillage.character_id > 0) {
			villageTable.add(new LVETableRowCellBased(new TableCellSingleLine(TW2Utilities.getString(R.string.village_info__owner)),
					new TableCellSingleLine(mapVillage.character_name), new TableCellOpenPlayerProfileButton(mapVillage.character_id)));
		}
		if (mapVillage.tribe_id > 0) {
			villageTable.add(new LVETableRowCellBased(new TableCellSingleLine(TW2Utilities.getString(R.string.village_info__tribe)),
					new TableCellOpenTribeProfileButton(mapVillage.tribe_id)));
		}
	}
}
