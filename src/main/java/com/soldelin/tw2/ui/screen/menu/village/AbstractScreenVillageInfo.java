package com.soldelin.tw2.ui.screen.menu.village;

import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelMapVillage;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellVillageInfo;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.AbstractScreenPicker;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Information on a village, opened with its id: the own villages' screen or the screen of a
 * foreign village, as the picker chooses. Both show the village's name and coordinates on top;
 * the village is looked up in the villages of the map.
 */
public abstract class AbstractScreenVillageInfo extends Screen<Integer> {

	protected int villageId;
	protected final List<ListViewElement> content = new ArrayList<ListViewElement>();
	protected GroupListManager listManager;
	protected final TableCellVillageInfo villageCell = new TableCellVillageInfo();
	/** The table of the village's name; subclasses may add rows to it. */
	protected final TableManager villageTable = new TableManager(R.string.village_info__village);

	/**
	 * Chooses the own villages' screen for a village of the character, else the foreign one.
	 */
	public static AbstractScreenPicker getScreenPicker() {
		return new AbstractScreenPicker<Integer>() {
			@Override
			public Class<? extends Screen> pickScreenForAbstractClass(Class<? extends Screen> parent, Integer villageId) {
				return State.get().isOwnVillage(villageId) ? ScreenOwnVillageInfo.class : ScreenForeignVillageInfo.class;
			}
		};
	}

	@Override
	public void initParam(Integer param) {
		villageId = param;
	}

	@Override
	protected int getLayoutId() {
		return ScreenForScreenContent.LAYOUT_ID;
	}

	/**
	 * Adds rows to the village's table or tables after it.
	 */
	protected abstract void createContent(ModelMapVillage mapVillage);

	@Override
	protected void afterOnCreateView(View view) {
		listManager = new GroupListManager(getActivity(), (ExpandableListView) findViewById(R.id.listview), 20, new List[]{content});
		showVillage(getMapVillage());
	}

	/** The village as the map knows it, or null. */
	protected ModelMapVillage getMapVillage() {
		return State.get().getBufferMapVillages() == null ? null : State.get().getBufferMapVillages().getVillageFromId(villageId);
	}

	/**
	 * Fills the village's table anew: with the village as the map knows it, or with its bare
	 * table where the map does not know it (null).
	 */
	protected void showVillage(ModelMapVillage mapVillage) {
		if (mapVillage != null) {
			setScreenTitle(mapVillage.name);
			villageCell.setVillageName(mapVillage.name);
			villageCell.setVillageCoordinates(mapVillage.x, mapVillage.y);
		}
		content.removeAll(villageTable.getElements());
		villageTable.clear();
		villageTable.add(new LVETableRowCellBased(villageCell));
		createContent(mapVillage);
		content.addAll(0, villageTable.getElements());
		listManager.notifyDataSetChanged();
	}
}
