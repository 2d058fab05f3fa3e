package com.soldelin.tw2.ui.screen.map.militaryoperations;

import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.libgdx.ringmenu.RendererRingMenuMap;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.network.requests.RequestActionCommandSendCustomArmy;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.LVEButtons;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellVillageInfo;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManagerPremiumOfficers;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManagerUnitSelection;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.composition.UICompositionPremiumOfficerElement;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Sends an army from the start village to the target: how many of each unit of the start village
 * go, the premium officers that lead it, the catapults' target, and the attack and support
 * buttons. Sending closes the screen. Opened from the map's ring menu.
 */
public class ScreenMilitaryOperations extends Screen<ScreenMilitaryOperations.OpenScreenParameter> {

	private static final int LIST_TYPE_COUNT = 40;

	private OpenScreenParameter parameter;
	private final List<ListViewElement> content = new ArrayList<ListViewElement>();
	private GroupListManager listManager;
	private final TableCellVillageInfo targetCell = new TableCellVillageInfo();
	private TableManagerUnitSelection unitSelection;
	private TableManagerPremiumOfficers officers;
	private final Set<GameEntityTypes.PremiumOfficer> selectedOfficers = EnumSet.noneOf(GameEntityTypes.PremiumOfficer.class);
	private ListViewElement buttons;

	/**
	 * Otto only finds the handlers of the registered object's own class, also for the presets
	 * screen that extends this one.
	 */
	private final Object receiver = new Object() {
		@Subscribe
		public void apply(EventSelectedVillageDataChangedFromBackend event) {
			setUnitInfo(event.getSelectedVillageUnitInfo());
		}

		@Subscribe
		public void apply(UICompositionPremiumOfficerElement.EventOnClickSelect event) {
			if (event.isActivated()) {
				selectedOfficers.add(event.getPremiumOfficer());
			} else {
				selectedOfficers.remove(event.getPremiumOfficer());
			}
			officers.setSelected(event.getPremiumOfficer(), event.isActivated());
		}
	};

	@Override
	public void initParam(OpenScreenParameter param) {
		parameter = param;
	}

	@Override
	protected int getLayoutId() {
		return ScreenForScreenContent.LAYOUT_ID;
	}

	/**
	 * In preset mode the army is put together from every unit up to the food of a full farm, not
	 * from the units in the village.
	 */
	protected boolean isPresetMode() {
		return false;
	}

	@Override
	protected void afterOnCreateView(View view) {
		beginScreenCreation();
		setScreenTitle(TW2Utilities.getString(isPresetMode() ? R.string.context_menu__presets : R.string.context_menu__custom_army));
		RendererRingMenuMap.VillageInformation target = parameter.getTarget();
		targetCell.setVillageName(target.getVillageName());
		targetCell.setVillageCoordinates(target.getPosition().x, target.getPosition().y);

		TableCellUnitSelectionListener listener = new TableCellUnitSelectionListener();
		unitSelection = isPresetMode()
				? new TableManagerUnitSelection(listener, R.string.military_operations__units, true)
				: new TableManagerUnitSelection(listener);
		officers = new TableManagerPremiumOfficers(false);

		UIComponentButton attack = new UIComponentButton(getActivity());
		attack.setId(R.id.attack);
		attack.setText(TW2Utilities.getString(R.string.military_operations__attack));
		attack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(GameEntityTypes.ArmyCommandType.attack);
			}
		});
		UIComponentButton support = new UIComponentButton(getActivity());
		support.setText(TW2Utilities.getString(R.string.military_operations__support));
		support.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(GameEntityTypes.ArmyCommandType.support);
			}
		});
		buttons = new LVEButtons(new UIComponentButton[]{attack, support});

		listManager = new GroupListManager(getActivity(), (ExpandableListView) findViewById(R.id.listview), LIST_TYPE_COUNT, new List[]{content});
		unitSelection.enableScrollToOnFocus(listManager);
	}

	@Override
	public void onResume() {
		super.onResume();
		Otto.getBus().register(receiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		Otto.getBus().unregister(receiver);
	}

	@Override
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
		setUnitInfo(event.getSelectedVillageUnitInfo());
	}

	private void setUnitInfo(final ModelVillageUnitInfo unitInfo) {
		post(new Runnable() {
			@Override
			public void run() {
				if (unitSelection.update(unitInfo) || content.isEmpty()) {
					content.clear();
					TableManager targetTable = new TableManager(R.string.military_operations__target);
					targetTable.add(new LVETableRowCellBased(targetCell));
					content.addAll(targetTable.getElements());
					content.addAll(unitSelection.getElements());
					// The buttons follow the units, in the window with them; the officers come last.
					content.add(buttons);
					content.addAll(officers.getElements());
					listManager.notifyDataSetChanged();
				} else {
					listManager.updateListView();
				}
				endScreenCreation();
			}
		});
	}

	private void send(GameEntityTypes.ArmyCommandType type) {
		Otto.getBus().post(new RequestActionCommandSendCustomArmy(parameter.start.getId(), parameter.getTarget().getId(), type,
				unitSelection.getSelectedUnits(), selectedOfficers, unitSelection.getSelectedCatapultTarget()));
		Otto.getBus().post(new EventCloseScreen());
	}

	/**
	 * The catapults' target can be chosen while catapults are selected. The rows shown follow each
	 * change (the unit's selected and staying numbers).
	 */
	private final class TableCellUnitSelectionListener implements LVETableRowUnitSelection.OnUnitSelectionChangeListener {
		@Override
		public void onUnitSelectionChanged(GameEntityTypes.Unit unit, int amount) {
			if (unit == GameEntityTypes.Unit.catapult) {
				unitSelection.setCatapultSelectionEnabled(amount > 0);
			}
			listManager.updateListView();
		}
	}

	/**
	 * The village the army starts from and the one it goes to; without a target the army stays at
	 * the start village. Equal parameters name the same two villages.
	 */
	public static class OpenScreenParameter {

		public final RendererRingMenuMap.VillageInformation start;
		public final RendererRingMenuMap.VillageInformation target;

		public OpenScreenParameter(RendererRingMenuMap.VillageInformation start, RendererRingMenuMap.VillageInformation target) {
			this.start = start;
			this.target = target;
		}

		public RendererRingMenuMap.VillageInformation getTarget() {
			return target == null ? start : target;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof OpenScreenParameter && ((OpenScreenParameter) o).start.getId() == start.getId()
					&& ((OpenScreenParameter) o).getTarget().getId() == getTarget().getId();
		}

		@Override
		public int hashCode() {
			return 31 * start.getId() + getTarget().getId();
		}
	}
}
