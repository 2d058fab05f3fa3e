/*
 * Displays a report that a player applied to the tribe. createInitialViewElements builds the table
 * once with empty cells kept in fields, and fillContent later writes the report's application data
 * into those cells. The table is placed as the inner list of one element under the tribe logo, and
 * that element forms the only group added to the content.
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
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenPlayerProfileButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Report that a player applied to the tribe: the candidate with a profile button and the text of
 * the application.
 */
public class ScreenReportDetailContentTribeApplicationCreatedReport extends AbstractScreenReportDetailContent {

	/**
	 * Created in createInitialViewElements and written in fillContent, so that method must run
	 * first or these fields are still null.
	 */
	private TableHeadlineSegmentText headlineText;
	private TableCellSingleLine candidateNameText;
	private TableCellOpenPlayerProfileButton playerProfileButton;
	private TableCellDescriptionText applicationText;

	@Override
	protected void createInitialViewElements(View container, List<List<ListViewElement>> contentElements) {
		headlineText = new TableHeadlineSegmentText(LayoutParams.MATCH_PARENT);
		// The headline text is filled per report, since it includes the candidate and tribe names.
		TableManager reportTableManager = new TableManager(new LVETableHeadline(headlineText));

		candidateNameText = new TableCellSingleLine(LayoutParams.MATCH_PARENT);
		playerProfileButton = new TableCellOpenPlayerProfileButton();
		// Label, candidate name and profile button share one row; the name and button are filled
		// by fillContent.
		reportTableManager.add(new LVETableRowCellBased(new TableCell[] {new TableCellSingleLine(R.string.screen_report_tribe_application_created__application_from), candidateNameText, playerProfileButton}));
		applicationText = new TableCellDescriptionText(LayoutParams.MATCH_PARENT, 3, 0);
		reportTableManager.add(new LVETableRowCellBased(new TableCell[] {applicationText}));

		List<ListViewElement> imageWithListViewList = new ArrayList<ListViewElement>();
		imageWithListViewList.add(new LVEImageWithTextAndInnerListView(R.drawable.tribe_logo, 145, null, reportTableManager.getElements()));
		contentElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(ModelReportView report) {
		// If the report carries no application data, no cell is touched and each keeps whatever it
		// showed before.
		ModelReportTribeApplicationData data = report.ReportTribeApplicationCreated;
		if (data != null) {
			// Both names go into the title string, candidate first and tribe second.
			headlineText.setText(TW2Utilities.getString(R.string.screen_report_tribe_application_created__title, data.candidateName, data.tribeName));
			candidateNameText.setText(data.candidateName);
			// The button is given the candidate's id from the report.
			playerProfileButton.setPlayerID(data.candidateId);
			// The welcomeMessage field is what appears as the application text.
			applicationText.setText(data.welcomeMessage);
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
