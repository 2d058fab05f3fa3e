/*
 * Posts a paladin info request when the screen is created. It rebuilds the items table only when a
 * snapshot has arrived since the last update: the subscriber stores the model and raises
 * itemsChanged. updateContent then clears the flag, removes the rows it added last time and
 * appends a fresh table. Items are walked in ARMY_UNITS order, with at most one row per unit.
 */
package com.soldelin.tw2.ui.screen.village.statue;

import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelPaladinInfo;
import com.soldelin.tw2.model.ModelPaladinItem;
import com.soldelin.tw2.network.messages.MessageSnapshotPaladinInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotPaladinGetInfo;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellLabeledButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The statue: the paladin's items, one row each with its level and whether it is equipped. A row
 * opens the item's popup, where it is equipped or improved. The items come with the paladin's
 * info, which the screen asks for when it opens.
 */
public class ScreenBuildingStatue extends AbstractScreenBuilding<Object> {

	private final List<ListViewElement> itemRows = new ArrayList<ListViewElement>();
	private ModelPaladinInfo paladinInfo;
	/**
	 * updateContent reads paladinInfo only after this flag was raised by the snapshot handler.
	 */
	private boolean itemsChanged = false;

	@Override
	protected void createContent() {
		Otto.getBus().post(new RequestSnapshotPaladinGetInfo());
	}

	@Override
	protected boolean updateContent() {
		if (!itemsChanged) {
			return false;
		}
		itemsChanged = false;
		content.removeAll(itemRows);
		itemRows.clear();
		List<ListViewElement> rows = new ArrayList<ListViewElement>();
		for (final GameEntityTypes.Unit unit : GameEntityTypes.Unit.ARMY_UNITS) {
			// Units without an item are skipped; if the model has no item list at all, every unit
			// is skipped and the table is added with no rows.
			final ModelPaladinItem item = paladinInfo.items == null ? null : paladinInfo.getItem(unit);
			if (item == null) {
				continue;
			}
			// The row counts as equipped when the model's equipped item is this unit. The label
			// then gets the equipped text after the level text, separated by a space.
			final boolean equipped = paladinInfo.getEquippedItem() == unit;
			String state = TW2Utilities.getString(R.string.building_statue__item_level, item.level);
			if (equipped) {
				state += " " + TW2Utilities.getString(R.string.building_statue__equipped);
			}
			rows.add(new LVETableRowCellBased(THREE_CELLS_WEIGHTS, new TableCellIconWithText(unit.getPaladinWeaponResourceID(), unit.toLocalizedPaladinItemName(), 19),
					new TableCellSingleLine(state),
					new TableCellLabeledButton(R.string.screen_report_paladin__open_details, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The popup gets the item, its unit, whether the item is still at
							// level 0, and whether it is equipped.
							Otto.getBus().post(new EventOpenPopup(StatueScreenPopupPaladinItem.class,
									new StatueScreenPopupPaladinItem.ScreenPaladinItemParameter(item, unit, item.level == 0, equipped)));
						}
					})));
		}
		// As in the rebuild above, the size before addTable marks where this call's rows begin, so
		// they can be removed on the next rebuild.
		int start = content.size();
		addTable(R.string.building_statue__items, rows);
		itemRows.addAll(content.subList(start, content.size()));
		return true;
	}

	@Subscribe
	public void apply(MessageSnapshotPaladinInfo message) {
		paladinInfo = message.getModel();
		itemsChanged = true;
	}
}
