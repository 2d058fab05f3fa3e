/*
 * Keeps five tile models that the single matrix row reads when it is drawn. updateContent rewrites
 * their state from the unit info and the scouting info, and returns false because the row itself
 * never changes. The snapshot subscriber stores the scouting info, and a new request is posted
 * whenever a spy is sent, so the tiles follow on the first update after each answer.
 */
package com.soldelin.tw2.ui.screen.village.tavern;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelScoutingInfo;
import com.soldelin.tw2.model.ModelSpyCommand;
import com.soldelin.tw2.model.ModelVillageUnit;
import com.soldelin.tw2.network.messages.MessageSnapshotScoutingInfo;
import com.soldelin.tw2.network.messages.MessageUpdateScoutingSent;
import com.soldelin.tw2.network.requests.RequestSnapshotScoutingGetInfo;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellViewMatrix;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBasedNotReusable;
import com.soldelin.tw2.ui.screen.composition.UICompositionSpyTileElement;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tavern: a tile for each of the village's spies. The first ones are in the village, the next
 * ones are on the missions of the village's scouting info (shown with their return), the others
 * can be recruited. The scouting info is asked for when the screen opens and after a spy was sent.
 */
public class ScreenBuildingTavern extends AbstractScreenBuilding<Object> {

	private static final int SPY_COUNT = 5;

	/**
	 * Each model is created in createContent before the table, with its index as spyId, so the
	 * matrix's updateView finds all SPY_COUNT entries filled.
	 */
	private final UICompositionSpyTileElement.SpyTileModel[] spyModels = new UICompositionSpyTileElement.SpyTileModel[SPY_COUNT];
	private ModelScoutingInfo scoutingInfo;

	@Override
	protected void createContent() {
		for (int i = 0; i < SPY_COUNT; i++) {
			spyModels[i] = new UICompositionSpyTileElement.SpyTileModel();
			spyModels[i].spyId = i;
		}
		// The matrix cell builds one spy tile per index. updateView gives each tile the model with
		// the same index and redraws it, so changing the models is enough to change the tiles.
		addTable(R.string.building_tavern__spies, Collections.singletonList(new LVETableRowCellBasedNotReusable(new TableCellViewMatrix(0, SPY_COUNT, SPY_COUNT) {
			@Override
			protected View createMatrixItem(Context context, ViewGroup parent, int itemIndex) {
				return new UICompositionSpyTileElement(context);
			}

			@Override
			public void updateView(Context context, ViewHolder viewHolder) {
				for (int i = 0; i < SPY_COUNT; i++) {
					UICompositionSpyTileElement tile = (UICompositionSpyTileElement) viewHolder.views[i];
					tile.setModel(spyModels[i]);
					tile.updateView();
				}
			}
		})));
		requestScoutingInfo();
	}

	@Override
	protected boolean updateContent() {
		ModelVillageUnit spies = unitInfo == null ? null : unitInfo.getAvailableUnit(GameEntityTypes.Unit.spy);
		int inTown = spies == null ? 0 : spies.in_town;
		List<ModelSpyCommand> missions = new ArrayList<ModelSpyCommand>();
		// Only commands sent from this village count. Before the first snapshot the missions list
		// is empty, so every spy not in town shows as recruitable.
		if (scoutingInfo != null && scoutingInfo.commands != null) {
			for (ModelSpyCommand command : scoutingInfo.commands) {
				if (command.start_village_id == village.villageId) {
					missions.add(command);
				}
			}
		}
		// Tiles are filled in order: first those in town, then one per mission, then the rest. For
		// example, 2 in town and 1 mission make tiles 0 and 1 in town, tile 2 on a mission and
		// tiles 3 and 4 recruitable. Anything beyond five gets no tile.
		for (int i = 0; i < SPY_COUNT; i++) {
			UICompositionSpyTileElement.SpyTileModel model = spyModels[i];
			if (i < inTown) {
				model.state = UICompositionSpyTileElement.TileState.IN_TOWN;
			} else if (i < inTown + missions.size()) {
				model.state = UICompositionSpyTileElement.TileState.ON_MISSION;
				// i - inTown maps a tile to its mission: with 2 in town, tile 2 shows mission 0,
				// its completion converted from server to client seconds and formatted as hours.
				model.returnTime = TimeUtil.formatTimeAsHours(TimeUtil.convertServerSecondsToClientSeconds(missions.get(i - inTown).time_completed));
			} else {
				model.state = UICompositionSpyTileElement.TileState.RECRUITABLE;
			}
		}
		return false;
	}

	private void requestScoutingInfo() {
		Otto.getBus().post(new RequestSnapshotScoutingGetInfo(State.get().getSelectedVillageId()));
	}

	@Subscribe
	public void apply(MessageSnapshotScoutingInfo message) {
		scoutingInfo = message.getModel();
	}

	@Subscribe
	public void apply(MessageUpdateScoutingSent message) {
		requestScoutingInfo();
	}
}
