/*
 * Builds a table for one trade: the target village, one amount input each for wood, clay and iron,
 * and a send button. Each amount is kept between zero and what the selected village holds. Village
 * data arrives through afterOttoInit and through every later backend event. Both routes store the
 * village's stock as the maxima and shrink any entered amount that now exceeds it. setVillage's
 * runnable writes into amountCells and listManager, which afterOnCreateView creates, so the view
 * must exist before village data is applied.
 */
package com.soldelin.tw2.ui.screen.map.transportoperation;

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
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.network.requests.RequestActionTradingSendResources;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIcon;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellLabeledButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellValueSelectInput;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellVillageInfo;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.soldelin.tw2.ui.screen.composition.UICompositionValueSelectInput;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends wood, clay and iron of the selected village to the target: an amount for each, up to what
 * the village has, and the send button, which closes the screen.
 */
public class ScreenTransportOperations extends Screen<ScreenTransportOperations.OpenScreenParameter> {

	/**
	 * Index i of amountCells, amounts and maxAmounts all refer to RESOURCES[i], and the send
	 * request reads amounts[0], [1] and [2] as wood, clay and iron, so this order must not change.
	 */
	private static final GameEntityTypes.Resource[] RESOURCES = {GameEntityTypes.Resource.wood, GameEntityTypes.Resource.clay, GameEntityTypes.Resource.iron};

	private OpenScreenParameter parameter;
	private final List<ListViewElement> content = new ArrayList<ListViewElement>();
	private GroupListManager listManager;
	private final TableCellValueSelectInput[] amountCells = new TableCellValueSelectInput[RESOURCES.length];
	/**
	 * Amounts start at zero, so the send button does nothing until the user enters a positive
	 * value.
	 */
	private final int[] amounts = new int[RESOURCES.length];
	/**
	 * Maxima stay zero until village data arrives, so any value entered before then is clamped to
	 * 0.
	 */
	private final int[] maxAmounts = new int[RESOURCES.length];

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
		setScreenTitle(TW2Utilities.getString(R.string.context_menu__resources));
		TableCellVillageInfo targetCell = new TableCellVillageInfo();
		targetCell.setVillageName(parameter.target.getVillageName());
		targetCell.setVillageCoordinates(parameter.target.getPosition().x, parameter.target.getPosition().y);
		TableManager table = new TableManager(R.string.military_operations__target);
		table.add(new LVETableRowCellBased(targetCell));
		for (int i = 0; i < RESOURCES.length; i++) {
			// A final copy of i, because the anonymous listener below cannot capture the changing
			// loop variable.
			final int index = i;
			amountCells[i] = new TableCellValueSelectInput();
			amountCells[i].setListener(new UICompositionValueSelectInput.ValueChangedListener() {
				@Override
				public void onValueChangedFromUser(int newValue) {
					// The field and its buttons only ask for the value: it is kept within what the
					// village has and bound to them again, which shows it and counts on from it.
					amounts[index] = Math.max(0, Math.min(newValue, maxAmounts[index]));
					amountCells[index].setValue(amounts[index]);
					// Redraws the list so the row shows the clamped value.
					listManager.updateListView();
				}
			});
			table.add(new LVETableRowCellBased(new TableCellIcon(RESOURCES[i].getResourceIconResourceID()), amountCells[i]));
		}
		table.add(new LVETableRowCellBased(new TableCellLabeledButton(R.string.transport_operations__send, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With 0, 0 and 0 nothing is posted and the screen stays open; with any positive
				// amount all three are sent, zeros included.
				if (amounts[0] + amounts[1] + amounts[2] > 0) {
					// The source village id is read from State at click time, and the target id
					// comes from the open parameter.
					Otto.getBus().post(new RequestActionTradingSendResources(State.get().getSelectedVillageId(), parameter.target.getId(),
							amounts[0], amounts[1], amounts[2]));
					// The close event is posted only after the request, and only when something
					// was sent.
					Otto.getBus().post(new EventCloseScreen());
				}
			}
		})));
		content.addAll(table.getElements());
		// The list manager is created only after content holds every row.
		listManager = new GroupListManager(getActivity(), (ExpandableListView) findViewById(R.id.listview), content.size(), new List[]{content});
	}

	@Override
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
		setVillage(event.getSelectedVillage());
	}

	@Subscribe
	public void apply(EventSelectedVillageDataChangedFromBackend event) {
		setVillage(event.getSelectedVillage());
	}

	private void setVillage(final ModelVillageVillage village) {
		// An event without a village or without its resources map changes nothing, so the previous
		// maxima and amounts stay.
		if (village == null || village.resources == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < RESOURCES.length; i++) {
					// The stock is looked up by the enum constant's name, and the value is cast to
					// Number and truncated to int.
					int max = ((Number) village.resources.get(RESOURCES[i].name(), village.resources)).intValue();
					maxAmounts[i] = max;
					// Example: an entered 500 wood with 300 wood in stock becomes 300, while an
					// entered 200 stays 200.
					amounts[i] = Math.min(amounts[i], max);
					// The input's own maximum is updated so that it matches maxAmounts[i].
					amountCells[i].setMaxValue(max);
					amountCells[i].setValue(amounts[i]);
				}
				listManager.updateListView();
			}
		});
	}

	/**
	 * The village the resources go to.
	 */
	public static class OpenScreenParameter {

		public final RendererRingMenuMap.VillageInformation target;

		public OpenScreenParameter(RendererRingMenuMap.VillageInformation target) {
			this.target = target;
		}

		@Override
		public boolean equals(Object o) {
			// Two parameters are equal when their targets have the same id, and hashCode returns
			// that id, so both agree.
			return o instanceof OpenScreenParameter && ((OpenScreenParameter) o).target.getId() == target.getId();
		}

		@Override
		public int hashCode() {
			return target.getId();
		}
	}
}
