/*
 * Shows a report that a paladin item was unlocked, as one image element wrapping a table with a
 * headline, a description row, an icon row and a button. createInitialViewElements builds these
 * with empty text and a zero icon, and keeps the image and both cells in fields. fillContent then
 * sets the text, the large image and the icon from the report's item type. The button posts an
 * EventOpenScreen on the Otto bus to open ScreenBuildingStatue.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.misc;

import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelReportPaladinItemUnlockedData;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellDescriptionText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellLabeledButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBasedNoBackground;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;
import com.soldelin.tw2.ui.screen.village.statue.ScreenBuildingStatue;

import java.util.ArrayList;
import java.util.List;

public class ScreenReportDetailContentPaladinItemUnlockedReport extends AbstractScreenReportDetailContent {
	private LVEImageWithTextAndInnerListView reportImage;
	private TableCellDescriptionText weaponUnlockedText;
	private TableCellIconWithText weaponUnlockedIconWithText;

	@Override
	public void createInitialViewElements(View parent, List<List<ListViewElement>> allElements) {
		LVETableHeadline headline = new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_paladin__ReportPaladinItemUnlocked));
		TableManager reportTableManager = new TableManager(headline);
		// Created with -1 as its text resource; fillContent sets the text.
		weaponUnlockedText = new TableCellDescriptionText(-1, 3, 0);
		reportTableManager.add(new LVETableRowCellBased(new TableCell[]{weaponUnlockedText}));
		// Icon 0 and empty text until fillContent sets the item's icon and name.
		weaponUnlockedIconWithText = new TableCellIconWithText(0, "", true);
		reportTableManager.add(new LVETableRowCellBased(new TableCell[]{weaponUnlockedIconWithText}));
		List<ListViewElement> innerElements = new ArrayList<>(reportTableManager.getElements());
		innerElements.add(new LVETableSpace());
		// button that opens the statue screen
		TableCellLabeledButton openStatueScreenButton = new TableCellLabeledButton(R.string.screen_report_paladin__open_details, true, UIComponentButton.ButtonType.NORMAL, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen is opened through the event bus; this class keeps no reference to it.
				Otto.getBus().post(new EventOpenScreen(ScreenBuildingStatue.class));
			}
		});
		innerElements.add(new LVETableRowCellBasedNoBackground(openStatueScreenButton));
		// img_unit_catapult is shown until fillContent swaps in the unlocked item's image.
		reportImage = new LVEImageWithTextAndInnerListView(R.drawable.img_unit_catapult, 145, null, innerElements);
		List<ListViewElement> imageWithListViewList = new ArrayList<>();
		imageWithListViewList.add(reportImage);
		allElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(ModelReportView fillContent) {
		// ReportPaladinItemUnlocked
		ModelReportPaladinItemUnlockedData paladinItemUnlockedData = fillContent.ReportPaladinItemUnlocked;
		// Without unlock data, the image and cells keep what createInitialViewElements set.
		if (paladinItemUnlockedData != null) {
			// The unlocked text takes no format arguments, so an empty array is passed.
			weaponUnlockedText.setText(TW2Utilities.getString(R.string.screen_report_paladin__unlocked, new Object[0]));
			// itemType must match a Unit constant name exactly, or Enum.valueOf throws
			// IllegalArgumentException.
			GameEntityTypes.Unit weapon = GameEntityTypes.Unit.valueOf(GameEntityTypes.Unit.class, paladinItemUnlockedData.itemType);
			// The same weapon resource fills both the large image and the icon cell.
			reportImage.setImageResource(weapon.getPaladinWeaponResourceID());
			weaponUnlockedIconWithText.setIconImageResourceId(weapon.getPaladinWeaponResourceID());
			weaponUnlockedIconWithText.setText(weapon.toLocalizedPaladinItemName());
		}

		// Always false, whether or not the data was present.
		return false;
	}

	@Override
	public int getReportIconIDForHeadline(ModelReportView updateContent) {
		// The same icon for every report, whatever updateContent holds.
		return R.drawable.preset_icon_0a;
	}
}
