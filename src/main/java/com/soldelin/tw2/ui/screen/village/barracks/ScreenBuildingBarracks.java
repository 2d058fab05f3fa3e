/*
 * Hosts the barracks recruiting panel as one list row and passes it the village data on every
 * update. Tile events from the unit lists select a unit or set its amount in the panel, and the
 * list is redrawn afterwards. A confirmed recruitment leaves the panel through OnRecruitListener
 * and is posted on the Otto bus as a request for the selected village.
 */
package com.soldelin.tw2.ui.screen.village.barracks;

import android.view.View;
import android.widget.ListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.network.requests.RequestActionBarracksRecruit;
import com.soldelin.tw2.ui.screen.composition.UICompositionUnitTileElement;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;

/**
 * The barracks: the recruiting panel with the barracks' units, which sends the recruitment, and
 * the barracks' recruiting queue.
 */
public class ScreenBuildingBarracks extends AbstractScreenBuilding<Object> {

	/** The units of the barracks; the other army units come from the statue, academy and preceptory. */
	private static final List<GameEntityTypes.Unit> UNITS = Arrays.asList(GameEntityTypes.Unit.spear, GameEntityTypes.Unit.sword,
			GameEntityTypes.Unit.axe, GameEntityTypes.Unit.archer, GameEntityTypes.Unit.light_cavalry, GameEntityTypes.Unit.mounted_archer,
			GameEntityTypes.Unit.heavy_cavalry, GameEntityTypes.Unit.ram, GameEntityTypes.Unit.catapult);

	private TableCellRecruitingPanel recruitingPanel;
	private LVERecruitingPanel recruitingPanelRow;

	@Override
	protected void createContent() {
		recruitingPanel = new TableCellRecruitingPanel(UNITS, new TableCellRecruitingPanel.OnRecruitListener() {
			@Override
			public void onRecruit(GameEntityTypes.Unit unit, int amount) {
				// The panel resets its own amount to 0 after it calls this listener.
				Otto.getBus().post(new RequestActionBarracksRecruit(State.get().getSelectedVillageId(), unit, amount));
			}
		});
		recruitingPanelRow = new LVERecruitingPanel(recruitingPanel);
		content.add(recruitingPanelRow);
	}

	@Override
	protected boolean updateContent() {
		// Food is passed on its own; the panel caps the amount by it and by the village's wood,
		// clay and iron.
		recruitingPanel.setVillageData(village, unitInfo, getResourceAmount(GameEntityTypes.Resource.food));
		return updateRecruitingQueue(GameEntityTypes.Building.barracks);
	}

	@Subscribe
	public void apply(UICompositionUnitTileElement.EventOnClickSelect event) {
		if (recruitingPanel != null) {
			// The panel ignores units that are not in UNITS, but the list is still redrawn and
			// scrolled either way.
			recruitingPanel.selectUnit(event.unitType);
			listManager.updateListView();
			listManager.scrollToLVE(recruitingPanelRow);
			// A second selection then brings the panel's end, with the amount and the confirm
			// button, into the list's window.
			final ListView list = (ListView) findViewById(R.id.listview);
			// Posting waits until the list has laid out the redrawn rows, so the confirm button
			// can be found in them.
			list.post(new Runnable() {
				@Override
				public void run() {
					int position = list.getPositionForView(list.findViewById(R.id.button_confirm));
					View row = list.getChildAt(position - list.getFirstVisiblePosition());
					// The offset lines up the row's bottom with the list's bottom when the row is
					// taller than the list. A list 800 high and a row 1000 high give -200; a
					// shorter row gives 0 and sits at the top.
					list.setSelectionFromTop(position, Math.min(0, list.getHeight() - row.getHeight()));
				}
			});
		}
	}

	@Subscribe
	public void apply(UICompositionUnitTileElement.EventAfterAmountChanged event) {
		if (recruitingPanel != null) {
			// The panel drops amounts for any unit other than the selected one.
			recruitingPanel.setAmount(event.unitType, event.newAmount);
			listManager.updateListView();
		}
	}
}
