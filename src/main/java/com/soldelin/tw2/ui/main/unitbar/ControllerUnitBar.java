/*
 * Adds a collapsible bar of unit amounts to the main interface's middle container and keeps it
 * matching the selected village. The constructor builds one hidden text view per army unit up
 * front, and later updates only change text and visibility. Backend data changes always refresh
 * the amounts, while ticks refresh them only while the bar is open. The amounts array is parallel
 * to UNITS, index for index.
 */
package com.soldelin.tw2.ui.main.unitbar;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.model.ModelVillageUnit;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The unit bar of the main interface: its button opens and closes a bar with the army units in the
 * selected village, each with its icon and amount. Units the village has none of are left out.
 */
@Otto.UIThread
public class ControllerUnitBar implements View.OnClickListener
{
	/**
	 * Fixed unit order; each index also addresses the same unit's view in amounts.
	 */
	private static final List<GameEntityTypes.Unit> UNITS = GameEntityTypes.Unit.ARMY_UNITS;

	private final ViewGroup unitBar;
	private final UIComponentTextView[] amounts = new UIComponentTextView[UNITS.size()];

	public ControllerUnitBar(FragmentActivity activity)
	{
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.main_interface_middle_container);
		// Inflated without attaching, so the container's layout params apply, then added
		// explicitly.
		View view = LayoutInflater.from(activity).inflate(R.layout.main_composition_unit_bar, container, false);
		container.addView(view);
		unitBar = (ViewGroup) view.findViewById(R.id.unit_bar_linear_layout);
		view.findViewById(R.id.unit_bar_button).setOnClickListener(this);

		int padding = TW2Utilities.convertDpToPixel(4, activity);
		for (int i = 0; i < UNITS.size(); i++) {
			amounts[i] = new UIComponentTextView(activity);
			amounts[i].setCompoundDrawablesWithIntrinsicBounds(UNITS.get(i).getUnitIconResourceID(), 0, 0, 0);
			amounts[i].setCompoundDrawablePadding(padding);
			amounts[i].setPadding(padding, 0, padding, 0);
			// Every entry starts hidden; showUnits reveals those with a positive amount.
			amounts[i].setVisibility(View.GONE);
			unitBar.addView(amounts[i]);
		}
		// Registered after all views exist, so handlers never see a half-built bar.
		Otto.getBus().register(this);
	}

	@Override
	public void onClick(View v)
	{
		// Toggles between shown and gone; while gone, ticks skip their updates.
		unitBar.setVisibility(unitBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Subscribe
	public void apply(EventSelectedVillageDataChangedFromBackend event)
	{
		showUnits(event.getSelectedVillageUnitInfo());
	}

	@Subscribe
	public void apply(EventSelectedVillageComputedDataMightHaveChangedTick event)
	{
		// Recruiting adds units over time; the amounts follow while the bar is open.
		if (unitBar.getVisibility() == View.VISIBLE) {
			showUnits(event.computeSelectedVillageUnitInfo());
		}
	}

	private void showUnits(ModelVillageUnitInfo unitInfo)
	{
		for (int i = 0; i < UNITS.size(); i++) {
			// A null unit info, or a unit missing from it, counts as zero, so its entry is hidden.
			ModelVillageUnit unit = unitInfo == null ? null : unitInfo.getAvailableUnit(UNITS.get(i));
			// Only in_town counts. For example, in_town 12 shows the formatted 12, and in_town 0
			// hides the entry.
			int amount = unit == null ? 0 : unit.in_town;
			amounts[i].setText(StringUtil.formatAmount(amount));
			amounts[i].setVisibility(amount > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
