/*
 * Extends the shared village screen with a row of two buttons: one renames the village, and one
 * opens the groups popup for the village. It also adds a table of resources and build queue.
 * createContent builds these rows whenever the village table is refilled. The backend event
 * handler apply keeps the name, the coordinates and the resource table current. It only acts while
 * the event's selected village is this screen's village.
 */
package com.soldelin.tw2.ui.screen.menu.village;

import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelMapVillage;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.network.requests.RequestActionVillageChangeName;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellLabeledButton;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.popup.ScreenGroups;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

/**
 * A village of the character: buttons that rename it and that assign its groups, and, while it is
 * the selected village, its resources and build queue.
 */
public class ScreenOwnVillageInfo extends AbstractScreenVillageInfo {

	private TableManagerResourcesAndBuildQueue resourcesAndBuildQueue;
	/**
	 * Starts empty, so a rename popup opened before any name is known is prefilled with nothing;
	 * createContent and apply replace it with the current name.
	 */
	private String villageName = "";

	@Override
	protected void createContent(ModelMapVillage mapVillage) {
		villageTable.add(new LVETableRowCellBased(
				new TableCellLabeledButton(R.string.village_info__rename, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openRename();
					}
				}),
				new TableCellLabeledButton(R.string.modal_groups_index__title, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Otto.getBus().post(new EventOpenScreen(ScreenGroups.class, villageId, false));
					}
				})));
		// A new table manager is made each time the village table is refilled; apply later fills
		// it and puts its elements into the list.
		resourcesAndBuildQueue = new TableManagerResourcesAndBuildQueue(villageId);
		if (mapVillage != null) {
			villageName = mapVillage.name;
		}
	}

	private void openRename() {
		Otto.getBus().post(new EventOpenPopup(ScreenPopupRename.class, new ScreenPopupRename.OpenScreenParameter(villageName,
				TW2Utilities.getString(R.string.village_info__rename), R.string.village_info__rename_description, R.string.village_info__rename_info,
				R.string.modal_write_news__cancel, R.string.village_info__rename, new ScreenPopupRename.OnClickConfirmListener() {
					@Override
					public void onClickConfirm(String newName) {
						// The name is trimmed before the request is sent, and the popup is closed
						// at once without waiting for the server's answer.
						Otto.getBus().post(new RequestActionVillageChangeName(villageId, newName.trim()));
						Otto.getBus().post(new EventCloseScreen());
					}
				})));
	}

	@Override
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
		// Runs the handler once with the initial event, so the screen fills without waiting for
		// the next change.
		apply(event);
	}

	@Subscribe
	public void apply(final EventSelectedVillageDataChangedFromBackend event) {
		final ModelVillageVillage village = event.getSelectedVillage();
		// Events for no selected village or for another village are ignored, so the resources
		// shown always belong to this screen's village.
		if (village == null || village.villageId != villageId) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				villageName = village.name;
				setScreenTitle(village.name);
				villageCell.setVillageName(village.name);
				villageCell.setVillageCoordinates(village.x, village.y);
				// Null resources leave the previously shown ones in place; a missing build queue
				// is passed on as null.
				if (village.resources != null) {
					resourcesAndBuildQueue.updateResources(village.resources);
				}
				resourcesAndBuildQueue.updateBuildQueue(event.getSelectedVillageBuildingQueue() == null ? null
						: Arrays.asList(event.getSelectedVillageBuildingQueue().queue));
				// Removing before adding keeps the elements in the list only once. It places them
				// at the end, after the village table, which showVillage puts at index 0.
				content.removeAll(resourcesAndBuildQueue.getElements());
				content.addAll(resourcesAndBuildQueue.getElements());
				listManager.notifyDataSetChanged();
			}
		});
	}
}
