/*
 * Shows the academy's nobleman counts and a recruiting row for a single unit, and keeps the chosen
 * amount within what the village can pay. The seek bar, the two tile events and updateContent all
 * go through setAmount. setAmount clamps the amount to between 0 and getMaxAmount and rewrites the
 * row's costs, so the amount never outlasts a drop in resources. The recruit button posts a
 * request for the selected village on the Otto bus and then resets the amount to 0. createContent
 * has to run first, because every other method uses recruitingCell.
 */
package com.soldelin.tw2.ui.screen.village.academy;

import android.view.View;
import android.widget.SeekBar;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelAcademyInfo;
import com.soldelin.tw2.model.ModelGlobalUnitInfo;
import com.soldelin.tw2.network.requests.RequestActionAcademyRecruit;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellRecruitingOneUnit;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBasedNotReusable;
import com.soldelin.tw2.ui.screen.composition.UICompositionUnitTileElement;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The academy: the character's noblemen, all and in training, the nobleman's recruiting row (as
 * many as the village pays for), which sends the recruitment, and the academy's recruiting queue.
 */
public class ScreenBuildingAcademy extends AbstractScreenBuilding<Object> {

	private static final GameEntityTypes.Unit UNIT = GameEntityTypes.Unit.snob;

	private final TableCellSingleLine noblesTotalCell = new TableCellSingleLine("");
	private final TableCellSingleLine noblesTrainingCell = new TableCellSingleLine("");
	private TableCellRecruitingOneUnit recruitingCell;
	private int amount;

	@Override
	protected void createContent() {
		recruitingCell = new TableCellRecruitingOneUnit(UNIT, TW2Utilities.getString(R.string.building_barracks__recruit), UNIT.getUnitPortraitResourceID(),
				new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Only changes reported as coming from the user set the amount; progress
						// set by the code passes through without touching it.
						if (fromUser) {
							setAmount(progress);
							listManager.updateListView();
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click while the amount is 0 sends nothing.
						if (amount > 0) {
							Otto.getBus().post(new RequestActionAcademyRecruit(State.get().getSelectedVillageId(), UNIT, amount));
							// Setting the amount back to 0 right after posting means a second
							// click sends nothing until a new amount is chosen.
							setAmount(0);
						}
					}
				});
		addTable(UNIT.toLocalizedName(), Arrays.asList(
				createValueRow(R.string.building_academy__nobles_total, noblesTotalCell),
				createValueRow(R.string.building_academy__nobles_training, noblesTrainingCell),
				new LVETableRowCellBasedNotReusable(recruitingCell)));
	}

	@Override
	protected boolean updateContent() {
		ModelAcademyInfo academyInfo = State.get().getAcademyInfo();
		noblesTotalCell.setTextAsAmount(academyInfo.nobles_total);
		noblesTrainingCell.setTextAsAmount(academyInfo.nobles_training);
		// unitInfo can still be null when the screen updates; the in-town count then shows 0.
		recruitingCell.setInTown(unitInfo == null ? 0 : unitInfo.getAvailableUnit(UNIT).in_town);
		recruitingCell.setMaxAmount(getMaxAmount());
		// Applying the stored amount again clamps it to the new maximum and refreshes the costs.
		// For example, an amount of 3 drops to 1 when the resources now pay for only one.
		setAmount(amount);
		return updateRecruitingQueue(GameEntityTypes.Building.academy);
	}

	/**
	 * How many noblemen the village's resources and food pay for.
	 */
	private int getMaxAmount() {
		ModelGlobalUnitInfo info = State.get().getGameDataUnits().getUnit(UNIT);
		// Each resource sets its own cap and the smallest one wins. With 1000 wood at 40 each
		// (25), 500 clay at 50 (10), 900 iron at 30 (30) and 100 food at 20 (5), the maximum is 5.
		return Math.min(Math.min(afford(GameEntityTypes.Resource.wood, info.wood), afford(GameEntityTypes.Resource.clay, info.clay)),
				Math.min(afford(GameEntityTypes.Resource.iron, info.iron), afford(GameEntityTypes.Resource.food, info.food)));
	}

	private int afford(GameEntityTypes.Resource resource, int cost) {
		// A cost of 0 or less puts no limit on that resource, since Integer.MAX_VALUE never wins
		// the minimum. Integer division rounds down, so 99 wood at 40 each pays for 2.
		return cost <= 0 ? Integer.MAX_VALUE : getResourceAmount(resource) / cost;
	}

	/**
	 * The amount, at most the maximum, with its costs and recruiting time.
	 */
	private void setAmount(int newAmount) {
		amount = Math.max(0, Math.min(newAmount, getMaxAmount()));
		ModelGlobalUnitInfo info = State.get().getGameDataUnits().getUnit(UNIT);
		Map<String, Number> costs = new HashMap<String, Number>();
		costs.put(GameEntityTypes.Resource.wood.name(), amount * info.wood);
		costs.put(GameEntityTypes.Resource.clay.name(), amount * info.clay);
		costs.put(GameEntityTypes.Resource.iron.name(), amount * info.iron);
		costs.put(GameEntityTypes.Resource.food.name(), amount * info.food);
		// The build time grows with the amount just like the resources, and it goes under its own
		// key in the same map.
		costs.put("build_time", amount * info.build_time);
		recruitingCell.setSelectedAmount(amount);
		recruitingCell.setResources(costs);
	}

	@Subscribe
	public void apply(UICompositionUnitTileElement.EventOnClickSelect event) {
		// Events for other units are ignored. An event that comes before createContent finds
		// recruitingCell still null and does nothing.
		if (recruitingCell != null && event.unitType == UNIT) {
			recruitingCell.setSelectedForInput(true);
			listManager.updateListView();
		}
	}

	@Subscribe
	public void apply(UICompositionUnitTileElement.EventAfterAmountChanged event) {
		if (recruitingCell != null && event.unitType == UNIT) {
			setAmount(event.newAmount);
			listManager.updateListView();
		}
	}
}
