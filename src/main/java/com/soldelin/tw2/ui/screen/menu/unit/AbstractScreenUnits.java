/*
 * Shows the selected village's units in one list: the tab strip comes first, followed by a table
 * for the selected tab. Unit data comes from the village backend event, once through afterOttoInit
 * and afterwards through the receiver. Army movements come from the own-commands message, which is
 * requested on every resume and whenever the movements tab is chosen. The receiver is registered
 * only between resume and pause. Every change of data or tab goes through showTab, which rebuilds
 * the whole content. Subclasses only choose between icons and names for the tabs.
 */
package com.soldelin.tw2.ui.screen.menu.unit;

import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.model.ModelCommand;
import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.model.ModelVillageUnit;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.network.messages.MessageUpdateCommandOwnCommands;
import com.soldelin.tw2.network.requests.RequestActionCommandGetOwnCommands;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.LVETabs;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellWithTwoLinesOfText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The selected village's units, in tabs: the units in the village, those being recruited, both
 * together, and the village's army movements. Opened with a tab's index, or on the first tab. The
 * army movements are asked for when the screen shows and when their tab is chosen. The tablet and
 * phone screens differ in the tab labels.
 */
public abstract class AbstractScreenUnits extends Screen<Integer> {

	/**
	 * Tab indexes are positions in TAB_ICONS and TAB_NAMES. Index 2, the total, has no constant
	 * and is reached as the fallback case in createUnitRows.
	 */
	private static final int TAB_IN_VILLAGE = 0;
	private static final int TAB_RECRUITING = 1;
	private static final int TAB_MOVEMENTS = 3;
	private static final int[] TAB_ICONS = {R.drawable.icon_units_invillage_phone, R.drawable.icon_units_phone, R.drawable.icon_units_total_phone,
			R.drawable.icon_units_outofvillage_phone};
	private static final int[] TAB_NAMES = {R.string.screen_units__in_village, R.string.screen_units__recruiting, R.string.screen_units__total,
			R.string.screen_units__movements};

	/**
	 * Set by initParam and by tab clicks; it picks both the table's title and which rows are
	 * built.
	 */
	private int selectedTab = TAB_IN_VILLAGE;
	private final List<ListViewElement> content = new ArrayList<ListViewElement>();
	private GroupListManager listManager;
	private LVETabs tabs;
	private ModelVillageUnitInfo unitInfo;
	/**
	 * Starts empty, so the movements tab shows an empty table before the first answer.
	 */
	private ModelCommand[] commands = new ModelCommand[0];

	/**
	 * Otto only finds the handlers of the registered object's own class.
	 */
	private final Object receiver = new Object() {
		@Subscribe
		public void apply(EventSelectedVillageDataChangedFromBackend event) {
			setUnitInfo(event.getSelectedVillageUnitInfo());
		}

		@Subscribe
		public void apply(MessageUpdateCommandOwnCommands message) {
			// A message without commands keeps the previous array, but the tab is still redrawn.
			if (message.getModel().commands != null) {
				commands = message.getModel().commands;
			}
			showTab();
		}
	};

	/**
	 * Whether the tabs show icons rather than names.
	 */
	protected abstract boolean useTabIcons();

	@Override
	public void initParam(Integer param) {
		// The Integer is unboxed, so it must not be null, and it must be 0 to 3 because it indexes
		// TAB_NAMES and the tabs.
		selectedTab = param;
	}

	@Override
	protected int getLayoutId() {
		return ScreenForScreenContent.LAYOUT_ID;
	}

	@Override
	protected void afterOnCreateView(View view) {
		setScreenTitle(TW2Utilities.getString(R.string.screen_units__title));
		List<LVETabs.TabSetting> tabSettings = new ArrayList<LVETabs.TabSetting>();
		for (int i = 0; i < TAB_NAMES.length; i++) {
			tabSettings.add(new LVETabs.TabSetting(TAB_ICONS[i], TW2Utilities.getString(TAB_NAMES[i]), new LVETabs.OnTabActivateListener() {
				@Override
				public void onTabActivate(int pTabIndex) {
					// Movements are requested only for that tab. The table is drawn at once from
					// the commands already held, and again when the answer comes through the
					// receiver.
					selectedTab = pTabIndex;
					if (selectedTab == TAB_MOVEMENTS) {
						Otto.getBus().post(new RequestActionCommandGetOwnCommands(State.get().getSelectedVillageId()));
					}
					showTab();
				}
			}));
		}
		tabs = new LVETabs(tabSettings, useTabIcons());
		tabs.activateTab(selectedTab);
		// The content list is kept as a field and given as the only group, so showTab only has to
		// refill it and notify.
		listManager = new GroupListManager(getActivity(), (ExpandableListView) findViewById(R.id.listview), 20, new List[]{content});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered before the request, so that its answer is not missed.
		Otto.getBus().register(receiver);
		// Requested on every resume, whatever tab is selected, so movements are current before
		// their tab is opened.
		Otto.getBus().post(new RequestActionCommandGetOwnCommands(State.get().getSelectedVillageId()));
	}

	@Override
	public void onPause() {
		super.onPause();
		Otto.getBus().unregister(receiver);
	}

	@Override
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
		// Null info is ignored by setUnitInfo, which keeps any earlier value.
		setUnitInfo(event.getSelectedVillageUnitInfo());
	}

	private void setUnitInfo(ModelVillageUnitInfo info) {
		if (info != null) {
			unitInfo = info;
			showTab();
		}
	}

	private void showTab() {
		post(new Runnable() {
			@Override
			public void run() {
				content.clear();
				// The tab strip is the list's first element, so it sits in the same list as the
				// rows.
				content.add(tabs);
				TableManager table = new TableManager(TAB_NAMES[selectedTab]);
				for (ListViewElement row : selectedTab == TAB_MOVEMENTS ? createMovementRows() : createUnitRows()) {
					table.add(row);
				}
				content.addAll(table.getElements());
				listManager.notifyDataSetChanged();
			}
		});
	}

	private List<ListViewElement> createUnitRows() {
		// Counts, per unit, the units still to come across the queues of the three recruiting
		// buildings. Example: two queued jobs for one unit, 10 ordered with 4 done and 5 ordered
		// with none done, give 6 + 5 = 11.
		Map<GameEntityTypes.Unit, Integer> recruiting = new EnumMap<GameEntityTypes.Unit, Integer>(GameEntityTypes.Unit.class);
		if (unitInfo != null) {
			for (GameEntityTypes.Building building : Arrays.asList(GameEntityTypes.Building.barracks, GameEntityTypes.Building.academy,
					GameEntityTypes.Building.preceptory)) {
				for (ModelRecruitmentJob job : unitInfo.getQueue(building)) {
					Integer amount = recruiting.get(job.getUnitType());
					recruiting.put(job.getUnitType(), (amount == null ? 0 : amount) + (int) (job.amount - job.recruited));
				}
			}
		}
		List<ListViewElement> rows = new ArrayList<ListViewElement>();
		// Every unit type gets a row, zero amounts included, so each unit tab lists the same units
		// in the same order.
		for (GameEntityTypes.Unit unit : GameEntityTypes.Unit.values()) {
			ModelVillageUnit villageUnit = unitInfo == null ? null : unitInfo.getAvailableUnit(unit);
			int inVillage = villageUnit == null ? 0 : villageUnit.in_town;
			int inRecruitment = recruiting.containsKey(unit) ? recruiting.get(unit) : 0;
			// Tab 0 shows in_town, tab 1 the queued count, and any other index the sum. Example:
			// 30 in town and 11 recruiting show 30, 11 and 41.
			int amount = selectedTab == TAB_IN_VILLAGE ? inVillage : selectedTab == TAB_RECRUITING ? inRecruitment : inVillage + inRecruitment;
			TableCellSingleLine amountCell = new TableCellSingleLine();
			amountCell.setTextAsAmount(amount);
			rows.add(new LVETableRowCellBased(new TableCellIconWithText(unit.getUnitIconResourceID(), unit.toLocalizedName(), 19), amountCell));
		}
		return rows;
	}

	private List<ListViewElement> createMovementRows() {
		List<ListViewElement> rows = new ArrayList<ListViewElement>();
		for (ModelCommand command : commands) {
			// The label is the language value found under a key built from the command's type and
			// direction.
			String kind = TW2Utilities.toStringValue("screen_units__" + command.type + "_" + command.direction);
			// Example: a target named X at 500, 512 reads "X (500 | 512)".
			String target = command.target.name + " (" + command.target.x + " | " + command.target.y + ")";
			rows.add(new LVETableRowCellBased(new TableCellWithTwoLinesOfText(kind, target),
					new TableCellSingleLine(TimeUtil.formatTimeAsHours(TimeUtil.convertServerSecondsToClientSeconds(command.time_completed)))));
		}
		return rows;
	}
}
