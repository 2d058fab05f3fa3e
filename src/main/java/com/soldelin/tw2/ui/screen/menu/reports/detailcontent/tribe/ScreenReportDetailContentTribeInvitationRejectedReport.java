/*
 * Shows a report that a tribe invitation was rejected. createInitialViewElements builds a
 * headline, three labelled rows (candidate with a profile button, tribe with a profile button,
 * invitation date) and a description cell, all starting without text. fillContent writes the
 * report's rejected-invitation data into them, and it formats both the headline and the
 * description with the candidate's name. The changing cells are fields that only
 * createInitialViewElements creates, so fillContent relies on it having run first.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe;

import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.model.ModelReportTribeInvitationData;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellDescriptionText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenPlayerProfileButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenTribeProfileButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;

import java.util.ArrayList;
import java.util.List;

public class ScreenReportDetailContentTribeInvitationRejectedReport extends AbstractScreenReportDetailContent {

	private TableHeadlineSegmentText headlineText;

	private TableCellSingleLine invitedPlayerNameText;
	private TableCellOpenPlayerProfileButton playerProfileButton;

	private TableCellSingleLine tribeNameText;
	private TableCellOpenTribeProfileButton tribeProfileButton;

	private TableCellSingleLine tribeInvitationDateText;

	private TableCellDescriptionText rejectedMessageText;

	@Override
	public void createInitialViewElements(View view, List<List<ListViewElement>> contentElements) {
		// The headline is created without text; fillContent sets it from the report.
		this.headlineText = new TableHeadlineSegmentText(-1);
		final TableManager reportTableManager = new TableManager(new LVETableHeadline(this.headlineText));

		// The same weight and width arrays are passed to all three labelled rows so their columns
		// line up. Only the middle column has weight, and the first column gets a fixed width of
		// 325 on tablets or 195 otherwise.
		final float[] weights = new float[]{0, 1, 0};
		final float firstColumnWidth = TW2Utilities.isTablet() ? 325 : 195;
		final float[] widths = new float[]{firstColumnWidth, 0, -2};
		// These start as empty strings and are overwritten by fillContent.
		this.invitedPlayerNameText = new TableCellSingleLine("");
		this.playerProfileButton = new TableCellOpenPlayerProfileButton();
		reportTableManager.add(new LVETableRowCellBased(weights, widths,
				new TableCellSingleLine(R.string.screen_report_tribe_invitation_rejected__character_name),
				this.invitedPlayerNameText,
				this.playerProfileButton
		));

		this.tribeNameText = new TableCellSingleLine("");
		this.tribeProfileButton = new TableCellOpenTribeProfileButton();
		reportTableManager.add(new LVETableRowCellBased(weights, widths,
				new TableCellSingleLine(R.string.screen_report_tribe_invitation_rejected__tribe_name),
				this.tribeNameText,
				this.tribeProfileButton
		));

		this.tribeInvitationDateText = new TableCellSingleLine("");
		reportTableManager.add(new LVETableRowCellBased(weights, widths,
				new TableCellSingleLine(R.string.screen_report_tribe_invitation_rejected__invitation_date),
				this.tribeInvitationDateText
		));

		// The description starts without text and receives the formatted rejection message in
		// fillContent.
		this.rejectedMessageText = new TableCellDescriptionText(-1,3,0);
		reportTableManager.add(new LVETableRowCellBased(this.rejectedMessageText));

		// The manager's elements are passed directly, since nothing is appended after the table.
		// They sit under the profile icon drawable as a single-element group.
		final LVEImageWithTextAndInnerListView imageWithListView = new LVEImageWithTextAndInnerListView(R.drawable.profile_icon_00, 145, null, reportTableManager.getElements());
		List<ListViewElement> imageWithListViewList = new ArrayList<>();
		imageWithListViewList.add(imageWithListView);
		contentElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(final ModelReportView report) {
		// Only the rejected-invitation part of the report is read. If it is null, every cell keeps
		// its previous or empty text.
		final ModelReportTribeInvitationData reportTribeInvitationRejectedData = report.ReportTribeInvitationRejected;

		if (reportTribeInvitationRejectedData != null) {
			this.headlineText.setText(TW2Utilities.getString(R.string.REPORT_TITLE__tribe_invitation_rejected, reportTribeInvitationRejectedData.candidateName));

			this.invitedPlayerNameText.setText(reportTribeInvitationRejectedData.candidateName);
			this.playerProfileButton.setPlayerID(reportTribeInvitationRejectedData.candidateId);
			this.tribeNameText.setText(reportTribeInvitationRejectedData.tribeName);
			this.tribeProfileButton.setTribeID(reportTribeInvitationRejectedData.tribeId);
			// The invitation time is shown as a date through TimeUtil.formatTimeAsDate.
			this.tribeInvitationDateText.setText(TimeUtil.formatTimeAsDate(reportTribeInvitationRejectedData.invitationTime));

			this.rejectedMessageText.setText(TW2Utilities.getString(R.string.screen_report_tribe_invitation_rejected__title_invitator, reportTribeInvitationRejectedData.candidateName));
		}
		// Returns false in every case.
		return false;
	}

	@Override
	public int getReportIconIDForHeadline(final ModelReportView report) {
		// The headline icon is fixed and does not depend on the report.
		return R.drawable.icon_tribe;
	}

}
