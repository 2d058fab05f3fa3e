/*
 * Builds and fills the detail view of a report about a tribe invitation that was accepted, centred
 * on the candidate who joined. createInitialViewElements lays out a headline, player and date
 * rows, a message row and a button that opens the tribe screen. fillContent writes one report's
 * data into the kept cells and stores the tribe ID that the button later reads.
 * createInitialViewElements must run before fillContent, and fillContent before a click, or the
 * button opens tribe 0.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe;

import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelReportTribeInvitationData;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellDescriptionText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellLabeledButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenPlayerProfileButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBasedNoBackground;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;

import java.util.ArrayList;
import java.util.List;

public class ScreenReportDetailContentTribeInvitationAcceptedReport extends AbstractScreenReportDetailContent {

    private TableHeadlineSegmentText headlineText;
    private TableCellSingleLine invitedPlayerNameText;
    private TableCellOpenPlayerProfileButton playerProfileButton;
    private TableCellSingleLine invitationDateText;
    private TableCellDescriptionText messageText;

    /**
     * Tribe opened by the button; written by fillContent and read only inside the click listener,
     * so a click always uses the latest stored value. It holds 0, the int default, until
     * fillContent finds data.
     */
    private int tribeID;

    @Override
    public void createInitialViewElements(View rootView, List<List<ListViewElement>> elements) {

        headlineText = new TableHeadlineSegmentText(-1);

        TableManager reportTableManager = new TableManager(new LVETableHeadline(headlineText));

        // Shared by both three-column rows so their columns line up; the middle column alone
        // stretches.
        float[] columnStretchFactors = {0, 1, 0};
        // width of the first column
        float columnFirstColumnWidth = TW2Utilities.isTablet() ? 325.0F : 195.0F;
        float[] columnWidths = {columnFirstColumnWidth, 0, -2.0F};

        invitedPlayerNameText = new TableCellSingleLine(-1);
        playerProfileButton = new TableCellOpenPlayerProfileButton();
        TableCell[] lastTableRowCells = {
                new TableCellSingleLine(R.string.modal_recruit_management__invite_player),
                invitedPlayerNameText,
                playerProfileButton};
        reportTableManager.add(new LVETableRowCellBased(columnStretchFactors, columnWidths, lastTableRowCells));

        // The date row has two cells against the three-entry layout arrays, so no button sits next
        // to it.
        invitationDateText = new TableCellSingleLine(-1);
        TableCell[] thirdTableRowCells = {
                new TableCellSingleLine(R.string.screen_report_tribe_invitation_rejected__invitation_date),
                invitationDateText};
        reportTableManager.add(new LVETableRowCellBased(columnStretchFactors, columnWidths, thirdTableRowCells));

        messageText = new TableCellDescriptionText(-1, 3, 0);
        TableCell[] fourthTableRowCells = {messageText};
        reportTableManager.add(new LVETableRowCellBased(fourthTableRowCells));

        // Copies the manager's rows into a new list so the spacer and button row can be appended
        // without touching the manager's own list.
        List<ListViewElement> tribeElements = new ArrayList<>(reportTableManager.getElements());
        tribeElements.add(new LVETableSpace());

        TableCellLabeledButton openMemberListButton = new TableCellLabeledButton(R.string.screen_report_tribe_invitation_accepted__open_tribe_screen,
                true, UIComponentButton.ButtonType.NORMAL, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an open-screen event on the Otto bus for the tribe screen. tribeID is read
                // when the click happens, not when the listener is created.
                Otto.getBus().post(
                        new EventOpenScreen(
                                AbstractScreenTribe.class,
                                new AbstractScreenTribe.TribeScreenParameter(tribeID)));
            }
        });
        // The button row is added after the spacer, so it sits below the table.
        tribeElements.add(new LVETableRowCellBasedNoBackground(openMemberListButton));

        // Tribe info
        LVEImageWithTextAndInnerListView imageWithListView = new LVEImageWithTextAndInnerListView(R.drawable.tribe_logo,
                145, null, tribeElements);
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
        // If the report has no accepted-invitation data, nothing changes: texts stay as before and
        // tribeID keeps its last value.
        ModelReportTribeInvitationData reportTribeInvitationAcceptedData = report.ReportTribeInvitationAccepted;
        if (reportTribeInvitationAcceptedData != null) {

            // Stored before the texts are set, so the button opens this report's tribe.
            tribeID = reportTribeInvitationAcceptedData.tribeId;

            // The headline and the message row are built from the same string resource with the
            // candidate's name, so both show the same text.
            headlineText.setText(TW2Utilities.getString(R.string.REPORT_TITLE__tribe_invitation_accepted,
                    reportTribeInvitationAcceptedData.candidateName));

            invitedPlayerNameText.setText(reportTribeInvitationAcceptedData.candidateName);
            playerProfileButton.setPlayerID(reportTribeInvitationAcceptedData.candidateId);

            invitationDateText.setText(TimeUtil.formatTimeAsDate(reportTribeInvitationAcceptedData.invitationTime));

            messageText.setText(TW2Utilities.getString(R.string.REPORT_TITLE__tribe_invitation_accepted,
                    reportTribeInvitationAcceptedData.candidateName));
        }
        // Returns false on both paths.
        return false;
    }
}
