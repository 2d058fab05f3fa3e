package com.soldelin.tw2.ui.screen.menu.shopandinventory;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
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

/**
 * The shop: the premium currency the character holds, and a button to the crown shop that sells
 * more.
 */
public class ScreenShopAndInventory extends ScreenForScreenContent<Object> {

	@Override
	public AbstractScreenContent createScreenContent(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, Object parameter) {
		return new AbstractScreenContent(activity, listView, 5, buttonBar) {
			@Override
			public String getName() {
				return "$string/screen_shop__title";
			}

			@Override
			protected void onAttach(boolean firstTimeAttach) {
				TableManager table = new TableManager();
				table.add(new LVETableRowCellBased(new TableCell[]{
						new TableCellIconWithText(R.drawable.icon_premium, R.string.screen_shop__premium),
						new TableCellSingleLine(StringUtil.formatAmount(State.get().getPremium())),
						new TableCellLabeledButton(R.string.screen_shop__buy_premium, false, UIComponentButton.ButtonType.NORMAL, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Otto.getBus().post(new EventOpenScreen(ScreenCrownShop.class));
							}
						})}));
				content.clear();
				content.addAll(table.getElements());
				getListManager().notifyDataSetChanged();
			}
		};
	}
}
