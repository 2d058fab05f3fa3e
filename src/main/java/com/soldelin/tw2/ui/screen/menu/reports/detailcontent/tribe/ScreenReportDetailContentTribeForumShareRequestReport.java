/*
 * Displays a tribe report from fixed strings only: a title and a description inside a table under
 * the tribe logo. No cell depends on the report, so fillContent has nothing to write.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe;

import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellDescriptionText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tribe report whose data the report view does not carry: its title and description only.
 */
public class ScreenReportDetailContentTribeForumShareRequestReport extends AbstractScreenReportDetailContent {

	@Override
	protected void createInitialViewElements(View container, List<List<ListViewElement>> contentElements) {
		// Headline and description come straight from resources, so no field keeps a cell for
		// later filling.
		TableManager reportTableManager = new TableManager(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_tribe_forum_share_request__title)));
		reportTableManager.add(new LVETableRowCellBased(new TableCellDescriptionText(R.string.screen_report_tribe_forum_share_request__desc)));

		List<ListViewElement> imageWithListViewList = new ArrayList<ListViewElement>();
		// The table is placed as the inner list of the logo element, and that element is the only
		// group added.
		imageWithListViewList.add(new LVEImageWithTextAndInnerListView(R.drawable.tribe_logo, 145, null, reportTableManager.getElements()));
		contentElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(ModelReportView report) {
		// Ignores the report and always returns false.
		return false;
	}

	@Override
	public int getReportIconIDForHeadline(ModelReportView report) {
		// The same icon for every report of this kind.
		return R.drawable.icon_tribe;
	}
}
