package com.soldelin.tw2.ui.screen.village;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelHospitalPatients;
import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.network.requests.RequestActionBuildingCompleteInstantly;
import com.soldelin.tw2.network.requests.RequestActionBuildingUpgrade;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTwoButtons;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellViewMatrix;
import com.soldelin.tw2.ui.listviewelements.table.cell.queue.TableCellQueueRecruitment;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBasedNotReusable;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.soldelin.tw2.ui.screen.ScreenPickerUtil;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.composition.UICompositionBuildingTileElement;
import com.soldelin.tw2.ui.screen.popup.premium.PremiumUtility;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumBuildCostReduction;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumInstantBuild;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Base of the building screens: one list, the building's own tile on top (its select button opens
 * the building's info popup with the upgrade, its premium button finishes the running upgrade or
 * upgrades with premium) and the rows of the building below. The rows show the selected village's
 * models from {@link EventSelectedVillageDataChangedFromBackend} and follow every tick of the game
 * rules. The screen stays hidden behind the loading indicator until the first village data is
 * shown.
 */
public abstract class AbstractScreenBuilding<T> extends Screen<T> {

	/** Each row that is not reusable takes a type of its own. */
	private static final int LIST_TYPE_COUNT = 40;
	/** A recruiting job's row: the job, and its buttons. */
	private static final float[] QUEUE_ROW_WEIGHTS = {3f, 1f};
	/** A row of three cells that share its width. */
	protected static final float[] THREE_CELLS_WEIGHTS = {1f, 1f, 1f};

	protected final List<ListViewElement> content = new ArrayList<ListViewElement>();
	protected GroupListManager listManager;

	protected ModelVillageVillage village;
	protected ModelBuildingQueue buildingQueue;
	protected ModelVillageUnitInfo unitInfo;
	protected ModelHospitalPatients hospitalPatients;
	protected EventSelectedVillageComputedDataMightHaveChangedTick.ComputedResources computedResources;

	private boolean contentCreated = false;
	private final List<ListViewElement> recruitingQueueRows = new ArrayList<ListViewElement>();
	private final List<TableCellQueueRecruitment> recruitingQueueCells = new ArrayList<TableCellQueueRecruitment>();

	/**
	 * Otto only finds the handlers of the registered object's own class, so the village data is
	 * received by this object rather than by the screen's subclasses.
	 */
	private final VillageDataReceiver villageDataReceiver = new VillageDataReceiver();

	@Override
	protected int getLayoutId() {
		return ScreenForScreenContent.LAYOUT_ID;
	}

	@Override
	protected void afterOnCreateView(View view) {
		beginScreenCreation();
		listManager = new GroupListManager(getActivity(), (ExpandableListView) findViewById(R.id.listview), LIST_TYPE_COUNT, new List[]{content});
	}

	@Override
	public void onResume() {
		super.onResume();
		Otto.getBus().register(villageDataReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		Otto.getBus().unregister(villageDataReceiver);
	}

	@Override
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
		setVillageData(event);
	}

	/**
	 * The building of this screen, as ScreenPickerUtil maps it.
	 */
	public GameEntityTypes.Building getBuilding() {
		return ScreenPickerUtil.getBuildingTypeByScreen(this);
	}

	/**
	 * Whether the building's tile stands on top of the rows.
	 */
	protected boolean hasOwnTile() {
		return true;
	}

	/**
	 * Tiles in a row: three, two on small phones.
	 */
	protected static int getTilesPerRow() {
		return TW2Utilities.isPhoneSmall() ? 2 : 3;
	}

	/**
	 * Adds the rows of the building to content, once, when the first village data is there.
	 */
	protected abstract void createContent();

	/**
	 * Brings the rows up to the latest village data, on every data change and tick.
	 *
	 * @return true if rows were added or removed
	 */
	protected boolean updateContent() {
		return false;
	}

	private void setVillageData(EventSelectedVillageDataChangedFromBackend event) {
		if (event.getSelectedVillage() == null) {
			return;
		}
		village = event.getSelectedVillage();
		buildingQueue = event.getSelectedVillageBuildingQueue();
		unitInfo = event.getSelectedVillageUnitInfo();
		hospitalPatients = event.getSelectedVillageHospitalPatients();
		post(new Runnable() {
			@Override
			public void run() {
				showVillageData(true);
			}
		});
	}

	private void showVillageData(boolean fromBackend) {
		if (village == null || listManager == null) {
			return;
		}
		GameEntityTypes.Building building = getBuilding();
		setScreenTitleAndBuildingLevel(building.toLocalizedName(), village.getBuilding(building).level);
		boolean rowsChanged = false;
		if (!contentCreated) {
			contentCreated = true;
			if (hasOwnTile()) {
				content.add(new LVETableRowCellBasedNotReusable(new TableCellBuildingTiles(Collections.singletonList(building))));
			}
			createContent();
			rowsChanged = true;
		}
		rowsChanged |= updateContent();
		if (rowsChanged || fromBackend) {
			listManager.notifyDataSetChanged();
		} else {
			listManager.updateListView();
		}
		endScreenCreation();
	}

	/**
	 * Adds a table: header, headline, the rows, footer and space.
	 */
	protected void addTable(int headlineTextId, List<? extends ListViewElement> rows) {
		addTable(TW2Utilities.getString(headlineTextId), rows);
	}

	protected void addTable(String headline, List<? extends ListViewElement> rows) {
		TableManager table = new TableManager(new LVETableHeadline(headline));
		for (ListViewElement row : rows) {
			table.add(row);
		}
		content.addAll(table.getElements());
	}

	/**
	 * A row of a label and a value; the value cell is returned so that it can be updated.
	 */
	protected static LVETableRowCellBased createValueRow(int labelTextId, TableCellSingleLine valueCell) {
		return new LVETableRowCellBased(new TableCellSingleLine(TW2Utilities.getString(labelTextId)), valueCell);
	}

	/**
	 * Shows the recruiting jobs of a building's queue in a table at the end of the list, and
	 * refreshes their progress.
	 *
	 * @return true if the table's rows changed
	 */
	protected boolean updateRecruitingQueue(GameEntityTypes.Building building) {
		ModelRecruitmentJob[] jobs = unitInfo == null ? new ModelRecruitmentJob[0] : unitInfo.getQueue(building);
		boolean rowsChanged = jobs.length != recruitingQueueCells.size();
		if (rowsChanged) {
			content.removeAll(recruitingQueueRows);
			recruitingQueueRows.clear();
			recruitingQueueCells.clear();
			List<ListViewElement> rows = new ArrayList<ListViewElement>();
			for (int i = 0; i < jobs.length; i++) {
				final TableCellQueueRecruitment cell = new TableCellQueueRecruitment();
				recruitingQueueCells.add(cell);
				// The job's cancel and instant completion, as the building queue's rows offer them.
				TableCellTwoButtons buttons = new TableCellTwoButtons(R.drawable.icon_delete, R.drawable.icon_premium);
				buttons.setSecondButtonType(UIComponentButton.ButtonType.PREMIUM);
				buttons.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cell.onCancelButtonClick();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cell.onPremiumButtonClick();
					}
				});
				rows.add(new LVETableRowCellBased(QUEUE_ROW_WEIGHTS, cell, buttons));
			}
			if (!rows.isEmpty()) {
				int start = content.size();
				addTable(R.string.building_barracks__recruiting_queue, rows);
				recruitingQueueRows.addAll(content.subList(start, content.size()));
			}
		}
		for (int i = 0; i < jobs.length; i++) {
			recruitingQueueCells.get(i).updateJob(jobs[i], building);
		}
		return rowsChanged;
	}

	/**
	 * The amount of a resource: the computed one of the last tick, else the one of the backend.
	 */
	protected int getResourceAmount(GameEntityTypes.Resource resource) {
		if (computedResources != null) {
			return computedResources.getCurrentProduction(resource);
		}
		return village.resources == null ? 0 : ((Number) village.resources.get(resource.name(), village.resources)).intValue();
	}

	/**
	 * A table of a resource: its amount with the share of the storage that it fills, its
	 * production per hour and the time until the storage is full.
	 */
	protected final class ResourceTable {

		private final GameEntityTypes.Resource resource;
		private final TableCellSingleLine amountCell = new TableCellSingleLine("");
		private final TableCellSingleLine productionCell = new TableCellSingleLine("");
		private final TableCellSingleLine fullInCell = new TableCellSingleLine("");

		public ResourceTable(GameEntityTypes.Resource resource, String headline) {
			this.resource = resource;
			addTable(headline, Arrays.asList(createValueRow(R.string.building_resources__amount, amountCell),
					createValueRow(R.string.building_resources__production, productionCell),
					createValueRow(R.string.building_resources__full_in, fullInCell)));
		}

		public void update() {
			int percent = computedResources == null ? 0 : computedResources.getPercent(resource);
			amountCell.setText(amount(getResourceAmount(resource)) + " (" + percent + "%)");
			double production = village.production_rates == null ? 0
					: ((Number) village.production_rates.get(resource.name(), village.production_rates)).doubleValue();
			productionCell.setText(amount(production));
			fullInCell.setText(computedResources == null ? "" : TimeUtil.formatDeltaTimeInSeconds(computedResources.getMaxIn(resource)));
		}
	}

	/**
	 * The running job of the building: the head of the build queue when it is this building's.
	 */
	private ModelBuildingJob getRunningJob(GameEntityTypes.Building building) {
		if (buildingQueue != null && buildingQueue.queue.length > 0 && buildingQueue.queue[0].getBuilding() == building) {
			return buildingQueue.queue[0];
		}
		return null;
	}

	private void updateTile(UICompositionBuildingTileElement tile, final GameEntityTypes.Building building) {
		final ModelBuilding model = village.getBuilding(building);
		final ModelBuildingJob job = getRunningJob(building);
		// The tutorial finds the tiles by the building's name.
		tile.setTag(building.name());
		tile.setBuildingType(building, model);
		if (job == null) {
			tile.setProgress(null, null);
		} else {
			tile.setProgress((int) job.percent, TimeUtil.formatDeltaTimeInSeconds(job.finishedIn));
		}
		tile.setPremiumButtonEnabled(job != null
				|| GameEntityTypes.Upgradeability.fromJavaScriptName(model.upgradeabilityPremium) == GameEntityTypes.Upgradeability.possible);
		tile.setPremiumListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int villageId = State.get().getSelectedVillageId();
				if (job != null) {
					GameEntityTypes.InventoryItemType type = GameEntityTypes.InventoryItemType.premium_instant_build;
					RequestActionBuildingCompleteInstantly request = new RequestActionBuildingCompleteInstantly(villageId, job.id);
					PremiumUtility.processRequestForInstantComplete(type, job.finishedIn, request, new EventOpenPopup(
							ScreenPopupPremiumInstantBuild.class, new ScreenPopupPremiumInstantBuild.OpenScreenParameter(type, request, job.building, job.finishedIn)));
				} else {
					GameEntityTypes.InventoryItemType type = GameEntityTypes.InventoryItemType.premium_build_cost_reduction;
					RequestActionBuildingUpgrade request = new RequestActionBuildingUpgrade(villageId, building, true, GameEntityTypes.BuildJobLocation.hq);
					PremiumUtility.processRequest(type, request, new EventOpenPopup(ScreenPopupPremiumBuildCostReduction.class,
							new ScreenPopupPremiumBuildCostReduction.OpenScreenParameter(type, request, model)));
				}
			}
		});
	}

	/**
	 * Building tiles in rows of {@link #getTilesPerRow()}.
	 */
	protected class TableCellBuildingTiles extends TableCellViewMatrix {

		private final List<GameEntityTypes.Building> buildings;

		public TableCellBuildingTiles(List<GameEntityTypes.Building> buildings) {
			super(0, buildings.size(), getTilesPerRow());
			this.buildings = buildings;
		}

		@Override
		protected View createMatrixItem(Context context, ViewGroup parent, int itemIndex) {
			return new UICompositionBuildingTileElement(context);
		}

		@Override
		public void updateView(Context context, ViewHolder viewHolder) {
			for (int i = 0; i < buildings.size(); i++) {
				updateTile((UICompositionBuildingTileElement) viewHolder.views[i], buildings.get(i));
			}
		}
	}

	/**
	 * Takes the village data from the backend and the computed data of every tick. The tick
	 * computes on the thread of the game rules, which posts it.
	 */
	private final class VillageDataReceiver {

		@Subscribe
		public void apply(EventSelectedVillageDataChangedFromBackend event) {
			setVillageData(event);
		}

		@Subscribe
		public void apply(EventSelectedVillageComputedDataMightHaveChangedTick event) {
			final ModelVillageVillage computedVillage = event.computeSelectedVillage();
			if (computedVillage == null) {
				return;
			}
			final ModelBuildingQueue computedBuildingQueue = event.computeSelectedVillageBuildingQueue();
			final ModelVillageUnitInfo computedUnitInfo = event.computeSelectedVillageUnitInfo();
			final EventSelectedVillageComputedDataMightHaveChangedTick.ComputedResources computedTickResources = event.computeResources();
			post(new Runnable() {
				@Override
				public void run() {
					village = computedVillage;
					buildingQueue = computedBuildingQueue;
					unitInfo = computedUnitInfo;
					computedResources = computedTickResources;
					showVillageData(false);
				}
			});
		}
	}

	/**
	 * The amount as the player reads it.
	 */
	protected static CharSequence amount(double value) {
		return StringUtil.formatAmount(value);
	}
}
