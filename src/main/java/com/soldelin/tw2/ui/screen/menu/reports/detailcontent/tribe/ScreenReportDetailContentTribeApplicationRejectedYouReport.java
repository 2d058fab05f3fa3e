/*
 * Displays a report that a tribe rejected the player's application. The headline is fixed text.
 * createInitialViewElements keeps the name, button and description cells in fields, and
 * fillContent writes the report's tribe data into them. The table sits under the tribe logo as the
 * only group added.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.model.ModelReportTribeApplicationData;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellDescriptionText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenTribeProfileButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Report that a tribe rejected the player's application: the tribe with a profile button.
 */
public class ScreenReportDetailContentTribeApplicationRejectedYouReport extends AbstractScreenReportDetailContent {

	/**
	 * Created in createInitialViewElements and written in fillContent, so that method must run
	 * first or these fields are still null.
	 */
	private TableCellSingleLine tribeNameText;
	private TableCellOpenTribeProfileButton tribeProfileButton;
	private TableCellDescriptionText descText;

	@Override
	protected void createInitialViewElements(View container, List<List<ListViewElement>> contentElements) {
		TableManager reportTableManager = new TableManager(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_tribe_application_rejected__title)));

		tribeNameText = new TableCellSingleLine(LayoutParams.MATCH_PARENT);
		tribeProfileButton = new TableCellOpenTribeProfileButton();
		// The label row reuses the tribe-settings name string.
		reportTableManager.add(new LVETableRowCellBased(new TableCell[] {new TableCellSingleLine(R.string.screen_tribe_settings__name), tribeNameText, tribeProfileButton}));
		descText = new TableCellDescriptionText(LayoutParams.MATCH_PARENT, 3, 0);
		reportTableManager.add(new LVETableRowCellBased(new TableCell[] {descText}));

		List<ListViewElement> imageWithListViewList = new ArrayList<ListViewElement>();
		imageWithListViewList.add(new LVEImageWithTextAndInnerListView(R.drawable.tribe_logo, 145, null, reportTableManager.getElements()));
		contentElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(ModelReportView report) {
		// Without rejection data, the cells keep whatever they showed before.
		ModelReportTribeApplicationData data = report.ReportTribeApplicationRejected;
		if (data != null) {
			tribeNameText.setText(data.tribeName);
			// The button receives the tribe's id from the report.
			tribeProfileButton.setTribeID(data.tribeId);
			// The description is a format string filled with the tribe name, so the name appears
			// both here and in the name row.
			descText.setText(TW2Utilities.getString(R.string.screen_report_tribe_application_rejected__desc, data.tribeName));
		}
		// Returns false whether or not there was data to fill.
		return false;
	}

	@Override
	public int getReportIconIDForHeadline(ModelReportView report) {
		// The same icon for every report of this kind.
		return R.drawable.icon_tribe;
	}
}
