/*
 * Builds one table with the target village, a spy seek bar and one button per spy mission type.
 * The seek bar is a field, so unit data arriving later can set its maximum to the spies in town.
 * afterOttoInit seeds it when the screen starts, and apply follows later backend changes. A
 * mission button posts the send request with the current slider value, from the selected village
 * to the target, and then closes the screen, but only when at least one spy is chosen.
 */
package com.soldelin.tw2.ui.screen.map.scoutingoperations;

import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.libgdx.ringmenu.RendererRingMenuMap;
import com.soldelin.tw2.model.ModelVillageUnit;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.network.requests.RequestActionScoutingSendSpies;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellLabeledButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSeekbarConfigurable;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellVillageInfo;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends spies of the selected village to the target: how many of the spies in the village go, and
 * a button for each kind of mission. Sending closes the screen.
 */
public class ScreenScoutingOperations extends Screen<ScreenScoutingOperations.OpenScreenParameter> {

	/**
	 * Indexed by SpyCommandType ordinal, so it needs one entry per value in the same order; a
	 * missing entry throws while the buttons are built.
	 */
	private static final int[] MISSION_TEXT_IDS = {R.string.scouting_operations__units, R.string.scouting_operations__buildings,
			R.string.scouting_operations__sabotage};

	private OpenScreenParameter parameter;
	private final List<ListViewElement> content = new ArrayList<ListViewElement>();
	private GroupListManager listManager;
	private final TableCellSeekbarConfigurable spies = new TableCellSeekbarConfigurable(GameEntityTypes.Unit.spy.toLocalizedName(), 1);

	@Override
	public void initParam(OpenScreenParameter param) {
		parameter = param;
	}

	@Override
	protected int getLayoutId() {
		return ScreenForScreenContent.LAYOUT_ID;
	}

	@Override
	protected void afterOnCreateView(View view) {
		setScreenTitle(TW2Utilities.getString(R.string.context_menu__spies));
		TableCellVillageInfo targetCell = new TableCellVillageInfo();
		targetCell.setVillageName(parameter.target.getVillageName());
		targetCell.setVillageCoordinates(parameter.target.getPosition().x, parameter.target.getPosition().y);
		TableManager table = new TableManager(R.string.military_operations__target);
		table.add(new LVETableRowCellBased(targetCell));
		table.add(new LVETableRowCellBased(spies));
		// Each button captures its own final type, so a click sends the mission it was built for.
		for (int i = 0; i < GameEntityTypes.SpyCommandType.values().length; i++) {
			final GameEntityTypes.SpyCommandType type = GameEntityTypes.SpyCommandType.values()[i];
			table.add(new LVETableRowCellBased(new TableCellLabeledButton(MISSION_TEXT_IDS[i], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Zero spies sends nothing and leaves the screen open.
					if (spies.getCurrentProgress() > 0) {
						// The start is the selected village at click time, read from State, not
						// taken from the screen parameter.
						Otto.getBus().post(new RequestActionScoutingSendSpies(State.get().getSelectedVillageId(), parameter.target.getId(),
								spies.getCurrentProgress(), type));
						Otto.getBus().post(new EventCloseScreen());
					}
				}
			})));
		}
		content.addAll(table.getElements());
		listManager = new GroupListManager(getActivity(), (ExpandableListView) findViewById(R.id.listview), content.size(), new List[]{content});
	}

	@Override
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
		setUnitInfo(event.getSelectedVillageUnitInfo());
	}

	@Subscribe
	public void apply(EventSelectedVillageDataChangedFromBackend event) {
		setUnitInfo(event.getSelectedVillageUnitInfo());
	}

	private void setUnitInfo(ModelVillageUnitInfo unitInfo) {
		// A null unit info, or no spy entry, gives a maximum of 0.
		ModelVillageUnit spiesInTown = unitInfo == null ? null : unitInfo.getAvailableUnit(GameEntityTypes.Unit.spy);
		// Computed before posting, so the Runnable captures only the final int.
		final int max = spiesInTown == null ? 0 : spiesInTown.in_town;
		post(new Runnable() {
			@Override
			public void run() {
				spies.setMaxProgress(max);
				// Refreshes the visible rows so the slider shows the new maximum.
				listManager.updateListView();
			}
		});
	}

	/**
	 * The village the spies go to.
	 */
	public static class OpenScreenParameter {

		public final RendererRingMenuMap.VillageInformation target;

		public OpenScreenParameter(RendererRingMenuMap.VillageInformation target) {
			this.target = target;
		}

		@Override
		public boolean equals(Object o) {
			// Equal when the target ids match; hashCode uses the same id, so the two stay
			// consistent.
			return o instanceof OpenScreenParameter && ((OpenScreenParameter) o).target.getId() == target.getId();
		}

		@Override
		public int hashCode() {
			return target.getId();
		}
	}
}
