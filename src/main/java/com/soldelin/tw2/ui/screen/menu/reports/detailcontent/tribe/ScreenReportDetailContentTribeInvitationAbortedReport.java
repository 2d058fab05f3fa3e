/*
 * Builds and fills the detail view of a report about a tribe invitation that was aborted, showing
 * who aborted it, which tribe it was for, when it was sent and a description.
 * createInitialViewElements builds a table once and keeps its changing cells in fields.
 * fillContent later writes one report's data into those cells. createInitialViewElements must run
 * first, because fillContent dereferences the fields it assigns. The whole table is wrapped in a
 * single tribe-logo element, so it reaches the caller as one entry.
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
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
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

public class ScreenReportDetailContentTribeInvitationAbortedReport extends AbstractScreenReportDetailContent {

    /**
     * Cells kept as fields so fillContent can change their text after they are placed in rows;
     * each stays null until createInitialViewElements runs.
     */
    private TableHeadlineSegmentText headlineText;
    private TableCellSingleLine abortingPlayerNameText;
    private TableCellOpenPlayerProfileButton playerProfileButton;
    private TableCellSingleLine tribeNameText;
    private TableCellOpenTribeProfileButton tribeProfileButton;
    private TableCellSingleLine tribeInvitationDateText;
    private TableCellDescriptionText descText;

    @Override
    public void createInitialViewElements(View rootView, List<List<ListViewElement>> elements) {

        headlineText = new TableHeadlineSegmentText(0);

        TableManager reportTableManager = new TableManager(new LVETableHeadline(headlineText));

        // Both arrays are shared by every three-column row below, so the player, tribe and date
        // rows line up. Only the middle column has a nonzero stretch factor, so it is the one that
        // takes spare width.
        float[] columnStretchFactors = {0, 1, 0};
        // width of the first column
        float columnFirstColumnWidth = TW2Utilities.isTablet() ? 325.0F : 195.0F;
        float[] columnWidths = {columnFirstColumnWidth, 0, -2.0F};

        abortingPlayerNameText = new TableCellSingleLine(-1);
        playerProfileButton = new TableCellOpenPlayerProfileButton();
        TableCell[] lastTableRowCells = {
                new TableCellSingleLine(R.string.modal_recruit_management__invite_player),
                abortingPlayerNameText,
                playerProfileButton};
        // Added first, so this player row sits directly under the headline; the label is fixed
        // text, while the name and the profile button's player ID are set in fillContent.
        reportTableManager.add(new LVETableRowCellBased(columnStretchFactors, columnWidths, lastTableRowCells));

        tribeNameText = new TableCellSingleLine(-1);
        tribeProfileButton = new TableCellOpenTribeProfileButton();
        TableCell[] secondTableRowCells = {
                new TableCellSingleLine(R.string.screen_report_tribe_invitation_rejected__tribe_name),
                tribeNameText,
                tribeProfileButton};
        reportTableManager.add(new LVETableRowCellBased(columnStretchFactors, columnWidths, secondTableRowCells));

        tribeInvitationDateText = new TableCellSingleLine(-1);
        TableCell[] thirdTableRowCells = {
                new TableCellSingleLine(R.string.screen_report_tribe_invitation_rejected__invitation_date),
                tribeInvitationDateText};
        // This row passes only two cells with the three-entry layout arrays; the date has no
        // button next to it.
        reportTableManager.add(new LVETableRowCellBased(columnStretchFactors, columnWidths, thirdTableRowCells));

        descText = new TableCellDescriptionText(-1, 3, 0);
        TableCell[] fourthTableRowCells = {descText};
        // The description row uses the cells-only constructor and so does not take the shared
        // column layout.
        reportTableManager.add(new LVETableRowCellBased(fourthTableRowCells));

        // Tribe info
        LVEImageWithTextAndInnerListView imageWithListView = new LVEImageWithTextAndInnerListView(R.drawable.tribe_logo,
                145, null, reportTableManager.getElements());
        // The table becomes one element inside a one-item list, so elements gains a single group
        // rather than one entry per row.
        List<ListViewElement> imageWithListViewList = new ArrayList<>();
        imageWithListViewList.add(imageWithListView);
        elements.add(imageWithListViewList);
    }

    @Override
    public int getReportIconIDForHeadline(ModelReportView report) {
        return R.drawable.icon_tribe;
    }

    @Override
    public boolean fillContent(ModelReportView report) {
        // When the report carries no aborted-invitation data, nothing is set and the cells keep
        // whatever text they held before.
        ModelReportTribeInvitationData reportTribeInvitationAbortedData = report.ReportTribeInvitationAborted;
        if (reportTribeInvitationAbortedData != null) {
            // The tribe name is formatted into the headline title string, and the same name also
            // fills the tribe row and the description.
            headlineText.setText(TW2Utilities.getString(R.string.REPORT_TITLE__tribe_invitation_aborted,
                    reportTribeInvitationAbortedData.tribeName));

            abortingPlayerNameText.setText(reportTribeInvitationAbortedData.memberName);
            playerProfileButton.setPlayerID(reportTribeInvitationAbortedData.memberId);

            tribeNameText.setText(reportTribeInvitationAbortedData.tribeName);
            tribeProfileButton.setTribeID(reportTribeInvitationAbortedData.tribeId);

            tribeInvitationDateText.setText(TimeUtil.formatTimeAsDate(reportTribeInvitationAbortedData.invitationTime));
            descText.setText(TW2Utilities.getString(R.string.screen_report_tribe_invitation_aborted__desc, reportTribeInvitationAbortedData.tribeName));
        }
        // Returns false on both paths, whether or not data was present.
        return false;
    }
}
