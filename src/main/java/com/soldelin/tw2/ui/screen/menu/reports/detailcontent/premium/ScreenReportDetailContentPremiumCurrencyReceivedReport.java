/*
 * Builds the detail view for a premium-coin report as one image element with an inner table: a
 * headline, a message row and a row with an icon beside a text. createInitialViewElements creates
 * the cells once and keeps them in fields. fillContent later writes into those same cell objects,
 * so it must be called after the build step or the fields are still null. fillContent writes fixed
 * text, the premium icon and the amount "50" without reading the report it is given.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.premium;

import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellDescriptionText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;

import java.util.ArrayList;
import java.util.List;

public class ScreenReportDetailContentPremiumCurrencyReceivedReport extends AbstractScreenReportDetailContent {

	/**
	 * Kept as fields so fillContent can change what the cells show after the table has been handed
	 * to the list.
	 */
	private LVEImageWithTextAndInnerListView reportImage;
	private TableCellDescriptionText messageText;
	private TableCellIconWithText currencyIconWithText;

	public ScreenReportDetailContentPremiumCurrencyReceivedReport() {
	}

	@Override
	public void createInitialViewElements(View scrollView, List<List<ListViewElement>> contentElements) {

		TableManager reportTableManager = new TableManager(
				new LVETableHeadline(new TableHeadlineSegmentText("Premium Coins"))
		);

		messageText = new TableCellDescriptionText(-1, 3, 0);
		reportTableManager.add(new LVETableRowCellBased(new TableCell[]{messageText}));

		// Starts with icon id 0; the premium icon is set only when fillContent runs.
		currencyIconWithText = new TableCellIconWithText(0, -1);
		reportTableManager.add(new LVETableRowCellBased(new TableCell[]{currencyIconWithText}));

		// The manager's elements become the inner list under the image, so every row has to be
		// added before this line.
		reportImage = new LVEImageWithTextAndInnerListView(R.drawable.premium_boost_wood, 145, null, reportTableManager.getElements());

		List<ListViewElement> imageWithListViewList = new ArrayList<ListViewElement>();
		imageWithListViewList.add(reportImage);

		// The caller receives exactly one group, holding only the image element.
		contentElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(ModelReportView report) {
		messageText.setText("You have received some premium coins");
		currencyIconWithText.setIconImageResourceId(R.drawable.icon_premium);
		currencyIconWithText.setText("50");


		return false;
	}

	@Override
	public int getReportIconIDForHeadline(ModelReportView report) {
		return -1;
	}
}
