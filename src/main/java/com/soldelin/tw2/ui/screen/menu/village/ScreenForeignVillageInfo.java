package com.soldelin.tw2.ui.screen.menu.village;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.model.ModelMapVillage;
import com.soldelin.tw2.model.ModelMapVillageDetails;
import com.soldelin.tw2.network.messages.MessageSnapshotMapVillageData;
import com.soldelin.tw2.network.messages.MessageSnapshotMapVillageDetails;
import com.soldelin.tw2.network.requests.RequestSnapshotMapGetVillageDetails;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenPlayerProfileButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenTribeProfileButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.squareup.otto.Subscribe;

/**
 * A village of another player, as the map knows it: its points, its owner with a button to the
 * owner's profile, and the owner's tribe with a button to the tribe's profile. Where the map does
 * not know the village yet, the screen asks for the village's place and has the map load it there.
 */
@Otto.UIThread
public class ScreenForeignVillageInfo extends AbstractScreenVillageInfo {

	private boolean shown;

	@Override
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
		if (getMapVillage() == null) {
			Otto.getBus().post(new RequestSnapshotMapGetVillageDetails(villageId, State.get().getSelectedVillageId(), 0));
		}
	}

	@Subscribe
	public void apply(MessageSnapshotMapVillageDetails message) {
		ModelMapVillageDetails details = message.getModel();
		if (details.village_id == villageId) {
			State.get().getBufferMapVillages().loadIfRequired(details.village_x, details.village_y, details.village_x, details.village_y);
		}
	}

	@Subscribe
	public void apply(MessageSnapshotMapVillageData message) {
		ModelMapVillage mapVillage = getMapVillage();
		if (mapVillage != null && !shown) {
			showVillage(mapVillage);
		}
	}

	@Override
	protected void createContent(ModelMapVillage mapVillage) {
		if (mapVillage == null) {
			return;
		}
		shown = true;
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
