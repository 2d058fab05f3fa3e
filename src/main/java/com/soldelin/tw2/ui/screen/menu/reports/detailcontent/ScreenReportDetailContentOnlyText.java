/*
 * Shows a headline and one text cell beside an image for tribe reports that carry only text.
 * createInitialViewElements builds the elements once and keeps references to the headline and text
 * cells. fillContent then only replaces their text, so the element tree is reused from report to
 * report. Texts are picked by whichever tribe sub-report on the report is non-null, checked in a
 * fixed order.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent;

import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellDescriptionText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

import java.util.ArrayList;
import java.util.List;

public class ScreenReportDetailContentOnlyText extends AbstractScreenReportDetailContent {

	/**
	 * Kept so fillContent can change text without rebuilding elements; null until
	 * createInitialViewElements has run.
	 */
	private TableHeadlineSegmentText reportHeadline;
	private TableCellDescriptionText reportText;

	@Override
	public void createInitialViewElements(View container, List<List<ListViewElement>> contentElements) {
		reportHeadline = new TableHeadlineSegmentText(-1);

		// The table is a headline row followed by one text row; its elements become the inner list
		// of the image element below.
		TableManager reportTableManager = new TableManager(new LVETableHeadline(reportHeadline));
		
		reportText = new TableCellDescriptionText(-1, 3, 0);
		reportTableManager.add(new LVETableRowCellBased(
				new TableCell[] {
					reportText
				})
		);

		//content
		LVEImageWithTextAndInnerListView imageWithListView = new LVEImageWithTextAndInnerListView(
				R.drawable.profile_icon_00,
				145,
				null,
				reportTableManager.getElements());
		// Wrapped in its own list so the whole image-and-table block forms one group.
		List<ListViewElement> imageWithListViewList = new ArrayList<ListViewElement>();
		imageWithListViewList.add(imageWithListView);
		contentElements.add(imageWithListViewList);
	}
	
	@Override
	public boolean fillContent(ModelReportView report) {
		reportHeadline.setText(getHeadlineForTextOnlyReport(report));
		
		reportText.setText(getTextForTextOnlyReport(report));
		
		// The structure never changes, only texts, so no full redraw is requested; the manager
		// still forces one when the content class switches.
		return false;
	}

	
	/**
	 * The first non-null sub-report wins, checked in the order shown; if none is set, the headline
	 * is empty. The kicked case compares exMemberId with the selected player id, not the character
	 * id, and the "you" form takes only the member name.
	 */
	private CharSequence getHeadlineForTextOnlyReport(ModelReportView report) {
		if(report.ReportTribeMemberKicked != null){
			return (report.ReportTribeMemberKicked.exMemberId == State.get().getSelectedPlayerId())
					? TW2Utilities.getString(R.string.REPORT_TITLE__tribe_member_kicked_you, new Object[]{report.ReportTribeMemberKicked.memberName})
					: TW2Utilities.getString(R.string.REPORT_TITLE__tribe_member_kicked, new Object[]{report.ReportTribeMemberKicked.memberName, report.ReportTribeMemberKicked.exMemberName});
		}
		else if(report.ReportTribeClosed != null){
			return TW2Utilities.getString(R.string.screen_report_tribe_disbanded__title, new Object[]{report.ReportTribeClosed.founderName});
		}
		else if(report.ReportTribeFounderChanged != null){
			return TW2Utilities.getString(R.string.REPORT_TITLE__tribe_founder_changed, new Object[]{report.ReportTribeFounderChanged.founderName});
		}
		else if(report.ReportTribeInvitationRejected != null){
			return TW2Utilities.getString(R.string.REPORT_TITLE__tribe_invitation_rejected, new Object[]{report.ReportTribeInvitationRejected.candidateName});
		}
		return "";
	}
	
	/**
	 * Kicked, founder-changed and invitation-rejected reuse their headline strings here, so body
	 * and headline read the same. Only tribe-closed uses a separate description string. With no
	 * matching sub-report, the text is empty.
	 */
	private CharSequence getTextForTextOnlyReport(ModelReportView report) {
		if(report.ReportTribeMemberKicked != null){
			return (report.ReportTribeMemberKicked.exMemberId == State.get().getSelectedPlayerId())
					? TW2Utilities.getString(R.string.REPORT_TITLE__tribe_member_kicked_you, new Object[]{report.ReportTribeMemberKicked.memberName})
					: TW2Utilities.getString(R.string.REPORT_TITLE__tribe_member_kicked, new Object[]{report.ReportTribeMemberKicked.memberName, report.ReportTribeMemberKicked.exMemberName});
		}
		else if(report.ReportTribeClosed != null){
			return TW2Utilities.getString(R.string.screen_report_tribe_disbanded__desc, new Object[]{report.ReportTribeClosed.founderName});
		}
		else if(report.ReportTribeFounderChanged != null){
			return TW2Utilities.getString(R.string.REPORT_TITLE__tribe_founder_changed, new Object[]{report.ReportTribeFounderChanged.founderName});
		}
		else if(report.ReportTribeInvitationRejected != null){
			return TW2Utilities.getString(R.string.REPORT_TITLE__tribe_invitation_rejected, new Object[]{report.ReportTribeInvitationRejected.candidateName});
		}
		return "";
	}
	
	@Override
	public int getReportIconIDForHeadline(ModelReportView report) {
		// Always the tribe icon, whatever the report's result or type.
		return R.drawable.icon_tribe;
	}

}
