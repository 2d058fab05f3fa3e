/*
 * Shows a report that a paladin item was improved, as one image element wrapping a table with a
 * headline, a description row, an icon row and a button. createInitialViewElements builds these
 * with empty text and a zero icon, and keeps the description and icon cells in fields. fillContent
 * then fills those cells from the report's item type and level. The button posts an
 * EventOpenScreen on the Otto bus to open ScreenBuildingStatue.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.misc;

import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelReportPaladinItemImprovedData;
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

public class ScreenReportDetailContentPaladinItemImprovedReport extends AbstractScreenReportDetailContent {
	private LVEImageWithTextAndInnerListView reportImage;
	private TableCellDescriptionText weaponImprovedText;
	private TableCellIconWithText weaponImprovedIconWithText;

	@Override
	public void createInitialViewElements(View parent, List<List<ListViewElement>> allElements) {
		LVETableHeadline headline = new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_paladin__ReportPaladinItemImproved));
		TableManager reportTableManager = new TableManager(headline);
		// Created with -1 as its text resource; the text is set in fillContent.
		weaponImprovedText = new TableCellDescriptionText(-1, 3, 0);
		reportTableManager.add(new LVETableRowCellBased(new TableCell[]{weaponImprovedText}));
		// Icon 0 and empty text until fillContent sets the item's icon and level.
		weaponImprovedIconWithText = new TableCellIconWithText(0, "", true);
		reportTableManager.add(new LVETableRowCellBased(new TableCell[]{weaponImprovedIconWithText}));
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
		// The large image stays premium_paladin_weapon, because fillContent never changes it.
		reportImage = new LVEImageWithTextAndInnerListView(R.drawable.premium_paladin_weapon, 145, null, innerElements);
		List<ListViewElement> imageWithListViewList = new ArrayList<>();
		imageWithListViewList.add(reportImage);
		allElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(ModelReportView fillContent) {
		// ReportPaladinItemImproved
		ModelReportPaladinItemImprovedData paladinImprovedData = fillContent.ReportPaladinItemImproved;
		// Without improvement data, the cells keep the empty text and zero icon set at creation.
		if (paladinImprovedData != null) {
			// Enum.valueOf needs itemType to match a Unit constant name exactly; otherwise it
			// throws IllegalArgumentException.
			GameEntityTypes.Unit weapon = GameEntityTypes.Unit.valueOf(GameEntityTypes.Unit.class, paladinImprovedData.itemType);
			weaponImprovedText.setText(TW2Utilities.getString(R.string.screen_report_paladin__improved, weapon.toLocalizedPaladinItemName()));
			weaponImprovedIconWithText.setIconImageResourceId(weapon.getPaladinWeaponResourceID());
			// Passes the item's level and the fixed value 3 as format arguments.
			weaponImprovedIconWithText.setText(TW2Utilities.getString(R.string.screen_report_paladin__improved_level, paladinImprovedData.level, 3));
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
