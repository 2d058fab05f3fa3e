/*
 * Builds the detail view for a booster-ended report as one image element with an inner list. The
 * list holds a "Booster" headline, a message row, and a two-cell row that pairs the fixed label
 * "Ended at" with a value cell. createInitialViewElements creates the cells and stores the two
 * that change. fillContent then writes fixed message and time strings into them, so it depends on
 * the build step having run first. Neither fillContent nor getReportIconIDForHeadline reads the
 * report argument.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.premium;

import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellDescriptionText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;

import java.util.ArrayList;
import java.util.List;

public class ScreenReportDetailContentPremiumFunctionEndedReport extends AbstractScreenReportDetailContent {

	private LVEImageWithTextAndInnerListView reportImage;
	private TableCellDescriptionText messageText;

	/**
	 * Only the value cell of the end-time row is kept; its label cell is built inline because
	 * nothing rewrites it.
	 */
	private TableCellSingleLine endTimeText;

	public ScreenReportDetailContentPremiumFunctionEndedReport() {
	}

	@Override
	public void createInitialViewElements(View scrollView, List<List<ListViewElement>> contentElements) {

		TableManager reportTableManager = new TableManager(
				new LVETableHeadline(new TableHeadlineSegmentText("Booster"))
		);

		messageText = new TableCellDescriptionText(-1, 3, 0);
		reportTableManager.add(new LVETableRowCellBased(new TableCell[]{messageText}));

		endTimeText = new TableCellSingleLine(-1);
		// Label cell first and value cell second, so the time string set in fillContent follows
		// "Ended at" in the row.
		reportTableManager.add(new LVETableRowCellBased(new TableCell[]{new TableCellSingleLine("Ended at"), endTimeText}));

		// All rows must be added before getElements is taken here, because the image receives the
		// table's element list at construction.
		reportImage = new LVEImageWithTextAndInnerListView(R.drawable.premium_boost_wood, 145, null, reportTableManager.getElements());

		List<ListViewElement> imageWithListViewList = new ArrayList<ListViewElement>();
		imageWithListViewList.add(reportImage);

		contentElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(ModelReportView report) {
		messageText.setText("The Wood Booster has endet and the effect has gone");
		endTimeText.setText("22. Oktober 2012 um 12:42");

		// Returns false on every call; the text set above is the same whatever report is passed.
		return false;
	}

	@Override
	public int getReportIconIDForHeadline(ModelReportView report) {
		return -1;
	}
}
