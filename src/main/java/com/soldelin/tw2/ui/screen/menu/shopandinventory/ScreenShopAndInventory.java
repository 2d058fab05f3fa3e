/*
 * Shows two tables in one list. The first holds the premium amount read from the global State,
 * with a button that opens the crown shop. The second holds the premium items the server last
 * reported. On attach the screen draws at once with whatever inventory it holds, which is empty at
 * first, and requests a snapshot. Each snapshot replaces the inventory and redraws. An item change
 * only requests a new snapshot and does not patch the array. show() rebuilds both tables from
 * scratch on every call.
 */
package com.soldelin.tw2.ui.screen.menu.shopandinventory;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelInventoryItem;
import com.soldelin.tw2.network.messages.MessageSnapshotPremiumInventory;
import com.soldelin.tw2.network.messages.MessageUpdatePremiumItemChange;
import com.soldelin.tw2.network.requests.RequestSnapshotPremiumGetInventory;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellLabeledButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.menu.crownshop.ScreenCrownShop;
import com.squareup.otto.Subscribe;

/**
 * The shop: the premium currency the character holds, with a button to the crown shop that sells
 * more, and the inventory: the premium items the character holds, as the server tells them.
 */
public class ScreenShopAndInventory extends ScreenForScreenContent<Object> {

	@Override
	public AbstractScreenContent createScreenContent(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, Object parameter) {
		// The parameter is not used; the content needs none.
		return new Content(activity, listView, buttonBar);
	}

	@Otto.UIThread
	private static class Content extends AbstractScreenContent {

		/**
		 * Starts empty, so show() can run before the first snapshot and show the no-items row.
		 */
		private ModelInventoryItem[] inventory = new ModelInventoryItem[0];

		Content(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar) {
			// Two tables: header, headline, middle, footer, space, and three kinds of rows
			// (premium currency, item, no items).
			super(activity, listView, 8, buttonBar);
		}

		@Override
		public String getName() {
			return "$string/screen_shop__title";
		}

		@Override
		protected void onAttach(boolean firstTimeAttach) {
			// Drawing comes before the request so the screen is not blank while it waits; the
			// premium amount is read from State at this moment.
			show();
			Otto.getBus().post(new RequestSnapshotPremiumGetInventory());
		}

		@Subscribe
		public void apply(MessageSnapshotPremiumInventory message) {
			// Replaces the whole array, then redraws both tables, which also re-reads the premium
			// amount from State.
			inventory = message.getModel().inventory;
			show();
		}

		@Subscribe
		public void apply(MessageUpdatePremiumItemChange message) {
			// No items are taken from this message; the redraw happens when the snapshot answering
			// this request arrives.
			Otto.getBus().post(new RequestSnapshotPremiumGetInventory());
		}

		private void show() {
			// The premium row reads State on each call, so the amount refreshes only when show()
			// runs again, that is on attach or on a snapshot.
			TableManager shop = new TableManager(R.string.screen_shop__title);
			shop.add(new LVETableRowCellBased(new TableCell[]{
					new TableCellIconWithText(R.drawable.icon_premium, R.string.screen_shop__premium),
					new TableCellSingleLine(StringUtil.formatAmount(State.get().getPremium())),
					new TableCellLabeledButton(R.string.screen_shop__buy_premium, false, UIComponentButton.ButtonType.NORMAL, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Otto.getBus().post(new EventOpenScreen(ScreenCrownShop.class));
						}
					})}));
			TableManager items = new TableManager(R.string.screen_shop__inventory);
			for (ModelInventoryItem item : inventory) {
				items.add(new LVETableRowCellBased(new TableCell[]{
						new TableCellSingleLine(item.getType().toLocalizedName()),
						new TableCellSingleLine(StringUtil.formatAmount(item.amount))}));
			}
			// With no items, one placeholder row keeps the inventory table from showing only its
			// heading.
			if (inventory.length == 0) {
				items.add(new LVETableRowCellBased(new TableCellSingleLine(R.string.screen_shop__no_items)));
			}
			// The content list is cleared and refilled in full before the manager is notified, so
			// rows from an earlier call never remain.
			content.clear();
			content.addAll(shop.getElements());
			content.addAll(items.getElements());
			getListManager().notifyDataSetChanged();
		}
	}
}
