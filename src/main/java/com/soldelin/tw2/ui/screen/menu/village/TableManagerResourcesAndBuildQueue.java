package com.soldelin.tw2.ui.screen.menu.village;

import android.view.Gravity;

import com.soldelin.tw2.R;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.model.ModelResources;
import com.soldelin.tw2.ui.main.buildingqueue.LVETableQueueBuilding;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import android.util.Pair;

import java.util.List;

public class TableManagerResourcesAndBuildQueue extends TableManager {

	protected final LVETableHeader header = new LVETableHeader();
	protected final LVETableFooter footer = new LVETableFooter();
	protected final LVETableSpace space = new LVETableSpace();

	/**
	 * One entry per resource cell (wood, clay, iron, food). The length must match the cells in
	 * resRow.
	 */
	private final float[] weights = {1f, 1f, 1f, 1f};
	private final float[] widths = {0f, 0f, 0f, 0f};

	private int oldQueueSize = 0;
	private boolean emptyCellIsSet = false;
	private int villageID;

	private Pair<LVETableQueueBuilding, ModelBuildingJob>[] items;
	private LVETableRowCellBased cellEmpty;

	private final LVETableRowCellBased resRow;

	private final TableCellIconWithText wood;
	private final TableCellIconWithText clay;
	private final TableCellIconWithText iron;
	private final TableCellIconWithText food;

	public TableManagerResourcesAndBuildQueue(int villageID) {
		super(R.string.screen_village_info__resource_and_building_queue_title);

		this.villageID = villageID;

		wood = new TableCellIconWithText(R.drawable.icon_resource_wood, 0, 19);
		clay = new TableCellIconWithText(R.drawable.icon_resource_clay, 0, 19);
		iron = new TableCellIconWithText(R.drawable.icon_resource_iron, 0, 19);
		food = new TableCellIconWithText(R.drawable.icon_resource_food, 0, 19);

		this.resRow = new LVETableRowCellBased(weights, widths, wood, clay, iron, food);
		// The resource row always comes first; clearSlots puts it back after every clear.
		add(resRow);
	}

	public void updateResources(ModelResources resources) {
		wood.setTextAsAmount((int) resources.wood);
		clay.setTextAsAmount((int) resources.clay);
		iron.setTextAsAmount((int) resources.iron);
		food.setTextAsAmount((int) resources.food);
	}

	/**
	 * Returns true only when the rows were rebuilt. It returns false when the ids match in the
	 * same order and only job details refresh, or when the empty placeholder is already shown.
	 */
	public synchronized boolean updateBuildQueue(List<ModelBuildingJob> buildingQueue) {
		boolean queueChanged;

		if (buildingQueue == null || buildingQueue.size() == 0) {
			queueChanged = addEmptySlot();
		}
		else {
			// Reset so that a later empty queue builds the placeholder again.
			emptyCellIsSet = false;

			// The size check ensures items has at least as many entries as the loop below indexes.
			// The same ids in a different order count as a change.
			if (buildingQueue.size() == oldQueueSize && checkIfQueueContainsSameValues(buildingQueue)) {
				for (int i = 0; i < buildingQueue.size(); i++) {
					items[i].first.updateJob(buildingQueue.get(i));
				}
				queueChanged = false;
			}
			else {
				clearSlots();
				addQueueSlots(buildingQueue);
				queueChanged = true;
			}
		}
		return queueChanged;
	}

	//region queue management

	/**
	 * checks if any item models from the backend in the new queue have changed,
	 * compared to the models in the current queue
	 *
	 * @param buildingQueue the list of new backend models
	 * @return true if they are completely equal, false otherwise
	 */
	private boolean checkIfQueueContainsSameValues(List<ModelBuildingJob> buildingQueue) {
		boolean same = true;
		for (int i = 0; i < buildingQueue.size(); i++) {
			ModelBuildingJob backendJob = buildingQueue.get(i);
			// Compares only ids, against the jobs stored when the slots were built. Rows refreshed
			// in place keep their original job in second.
			if (items[i].second.id != backendJob.id) {
				same = false;
				break;
			}
		}
		return same;
	}

	/**
	 * adds building queue slots for a given list of backend models
	 *
	 * @param buildingQueue the list of building job models
	 */
	private void addQueueSlots(List<ModelBuildingJob> buildingQueue) {
		// Replaces the previous array entirely; its length becomes the next oldQueueSize.
		items = new Pair[buildingQueue.size()];
		for (int i = 0; i < buildingQueue.size(); i++) {
			// Every job is preceded by footer, spacer and header, in that order.
			add(footer);
			add(space);
			add(header);
			// Only the first slot is built with the flag set.
			items[i] = new Pair<>(new LVETableQueueBuilding(i == 0, villageID), buildingQueue.get(i));

			items[i].first.updateJob(buildingQueue.get(i));
			add(items[i].first);
		}
		oldQueueSize = buildingQueue.size();
	}

	/**
	 * adds a text cell to signify that the building queue is empty
	 *
	 * @return true if the cell has been added, false otherwise
	 */
	private boolean addEmptySlot() {
		boolean added = true;
		// Idempotent: while the placeholder is shown, repeated calls leave the rows alone and
		// return false.
		if (!emptyCellIsSet) {
			clearSlots();
			emptyCellIsSet = true;
			oldQueueSize = 0;
			add(footer);
			add(space);
			add(header);
			cellEmpty = new LVETableRowCellBased(new TableCellSingleLine(R.string.screen_village_info__building_queue_empty, Gravity.CENTER));
			add(cellEmpty);
		}
		else {
			added = false;
		}
		return added;
	}

	/**
	 * clears the Building queue List and shows only the resRow containing the resources
	 */
	private void clearSlots() {
		// clear also drops the resource row, so it is re-added immediately to keep it on top.
		clear();
		add(resRow);
	}
	//endregion

}
