/*
 * Provides a list cell where the player picks one of a building's units and an amount, then hands
 * both to an OnRecruitListener. The owning screen pushes state in through setVillageData,
 * selectUnit and setAmount. updateView then reads that state to mark the selected tile, set the
 * seek bar's range and position, show the food cost and enable the confirm button. The amount is
 * clamped when it is set and again on every updateView, since the village data can change in
 * between. createView has to run before updateView, which fills the holder that createView
 * returns.
 */
package com.soldelin.tw2.ui.screen.village.barracks;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelGlobalUnitInfo;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.composition.UICompositionCosts;
import com.soldelin.tw2.ui.screen.composition.UICompositionSeekbarWithButtons;
import com.soldelin.tw2.ui.screen.composition.UICompositionUnitList;
import com.soldelin.tw2.ui.screen.composition.UICompositionUnitTileElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recruiting panel: the unit tiles of a building in rows of five, and for the selected unit a
 * seek bar for the amount, its food costs and the confirm button. The amount reaches at most the
 * food of the village divided by the unit's food. The setters only store values; the views follow
 * on the next updateView.
 */
public class TableCellRecruitingPanel implements TableCell<TableCellRecruitingPanel.ViewHolder> {

	private static final int LAYOUT_ID = R.layout.screen_composition_recruiting_panel;
	private static final int UNITS_PER_ROW = 5;

	private final List<GameEntityTypes.Unit> units;
	private final OnRecruitListener recruitListener;

	private ModelVillageVillage village;
	private ModelVillageUnitInfo unitInfo;
	private int food;
	private GameEntityTypes.Unit selectedUnit;
	private int amount;

	/**
	 * A single listener is shared across updates. Only changes reported as coming from the user
	 * write the amount, so the progress that updateView sets leaves the amount as it is.
	 */
	private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				amount = progress;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	public TableCellRecruitingPanel(List<GameEntityTypes.Unit> units, OnRecruitListener recruitListener) {
		this.units = units;
		this.recruitListener = recruitListener;
	}

	/**
	 * @param food the village's food, which pays for the units
	 */
	public void setVillageData(ModelVillageVillage village, ModelVillageUnitInfo unitInfo, int food) {
		this.village = village;
		this.unitInfo = unitInfo;
		this.food = food;
	}

	/**
	 * Selects a unit of the panel and starts its amount at 0; a unit of another building is
	 * ignored.
	 */
	public void selectUnit(GameEntityTypes.Unit unit) {
		if (units.contains(unit)) {
			selectedUnit = unit;
			// A new selection starts at 0, so the previous unit's amount does not carry over.
			amount = 0;
		}
	}

	public void setAmount(GameEntityTypes.Unit unit, int newAmount) {
		// Enum constants can be compared by reference. While no unit is selected, every amount is
		// dropped.
		if (unit == selectedUnit) {
			amount = Math.max(0, Math.min(newAmount, getMaxAmount()));
		}
	}

	/**
	 * How many of the selected unit the village's food and resources pay for.
	 */
	public int getMaxAmount() {
		if (selectedUnit == null) {
			return 0;
		}
		ModelGlobalUnitInfo info = State.get().getGameDataUnits().getUnit(selectedUnit);
		// Food sets the first cap, rounding down: 100 food at 3 each gives 33. A food cost of 0 or
		// less gives a maximum of 0 here.
		int max = info.food <= 0 ? 0 : food / info.food;
		// Without village resources only food limits the amount. With them, 500 wood at 50 each
		// (10) lowers the 33 above to 10.
		if (village != null && village.resources != null) {
			max = Math.min(max, Math.min(afford(village.resources.wood, info.wood),
					Math.min(afford(village.resources.clay, info.clay), afford(village.resources.iron, info.iron))));
		}
		return max;
	}

	private static int afford(double amount, int cost) {
		// The cast truncates, so 99.9 wood at 10 each pays for 9. A cost of 0 or less leaves that
		// resource without a limit.
		return cost <= 0 ? Integer.MAX_VALUE : (int) (amount / cost);
	}

	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		ViewHolder viewHolder = new ViewHolder();
		LinearLayout unitLists = (LinearLayout) view.findViewById(R.id.unit_lists);
		// Splits the units into rows of UNITS_PER_ROW: nine units give rows of five and four, and
		// the last subList ends at units.size().
		for (int i = 0; i < units.size(); i += UNITS_PER_ROW) {
			UICompositionUnitList unitList = new UICompositionUnitList(context, null);
			unitList.setUnits(units.subList(i, Math.min(i + UNITS_PER_ROW, units.size())));
			unitLists.addView(unitList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			viewHolder.unitLists.add(unitList);
		}
		viewHolder.seekbar = (UICompositionSeekbarWithButtons) view.findViewById(R.id.seekbar);
		viewHolder.costs = (UICompositionCosts) view.findViewById(R.id.costs_bar);
		viewHolder.costs.hide(false, true);
		// Hiding wood, clay and iron leaves food as the only cost shown, which is the one
		// updateView fills in.
		viewHolder.costs.hide(GameEntityTypes.Resource.wood);
		viewHolder.costs.hide(GameEntityTypes.Resource.clay);
		viewHolder.costs.hide(GameEntityTypes.Resource.iron);
		viewHolder.buttonConfirm = (UIComponentButton) view.findViewById(R.id.button_confirm);
		return new Pair<View, ViewHolder>(view, viewHolder);
	}

	@Override
	public void updateView(Context context, ViewHolder viewHolder) {
		for (UICompositionUnitList unitList : viewHolder.unitLists) {
			if (village != null) {
				unitList.updateUnits(village, null);
			}
			if (unitInfo != null) {
				unitList.updateUnitInfo(unitInfo);
			}
			unitList.setSelectedUnit(selectedUnit);
			// Only the selected unit's tile shows the amount; every other tile is set back to 0.
			for (UICompositionUnitTileElement tile : unitList.getUnitSlots()) {
				tile.setSelectValue(tile.getUnit() == selectedUnit ? amount : 0);
			}
		}
		int maxAmount = getMaxAmount();
		// Clamping before the seek bar gets its range keeps the progress from exceeding the
		// maximum after the village's food has fallen.
		amount = Math.min(amount, maxAmount);
		viewHolder.seekbar.setOnSeekBarChangeListener(seekBarListener);
		viewHolder.seekbar.setMaxValue(maxAmount);
		viewHolder.seekbar.setProgress(amount);

		Map<String, Number> costs = new HashMap<String, Number>();
		// With no selection the cost is 0; otherwise, for example, 12 units at 3 food each cost
		// 36.
		costs.put(GameEntityTypes.Resource.food.name(), selectedUnit == null ? 0 : amount * State.get().getGameDataUnits().getUnit(selectedUnit).food);
		viewHolder.costs.setCosts(costs);

		viewHolder.buttonConfirm.setEnabled(selectedUnit != null && amount > 0);
		// The listener reads the fields at click time, so it sends the current unit and amount.
		// The 0 it leaves behind appears on the next updateView.
		viewHolder.buttonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedUnit != null && amount > 0) {
					recruitListener.onRecruit(selectedUnit, amount);
					amount = 0;
				}
			}
		});
	}

	/**
	 * Called with the selected unit and amount when the player confirms.
	 */
	public interface OnRecruitListener {
		/**
		 * Receives a non-null unit and an amount above 0, because the confirm click checks both
		 * before calling.
		 */
		void onRecruit(GameEntityTypes.Unit unit, int amount);
	}

	public final class ViewHolder {
		public final List<UICompositionUnitList> unitLists = new ArrayList<UICompositionUnitList>();
		public UICompositionSeekbarWithButtons seekbar;
		public UICompositionCosts costs;
		public UIComponentButton buttonConfirm;
	}
}
