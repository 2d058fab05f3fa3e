/*
 * Builds and fills the detail view of an accepted-invitation report seen from the side of the
 * player who joined. It shows the tribe's name and profile button, the invitation date, a fixed
 * info text, the tribe's welcome message and a button that opens the tribe screen.
 * createInitialViewElements builds the layout once and keeps four changing cells in fields.
 * fillContent then writes one report into them. The tribe-screen button takes its ID from the
 * tribe profile button at click time, so both buttons target the tribe most recently set by
 * fillContent.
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
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenTribeProfileButton;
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

public class ScreenReportDetailContentTribeInvitationAcceptedYouReport extends AbstractScreenReportDetailContent {

    /**
     * Only these four cells change per report; the headline and the info text come from fixed
     * resources and are never updated.
     */
    private TableCellSingleLine tribeNameText;
    private TableCellOpenTribeProfileButton tribeProfileButton;
    private TableCellSingleLine invitationDateText;
    private TableCellDescriptionText welcomeMessage;

    @Override
    public void createInitialViewElements(View rootView, List<List<ListViewElement>> elements) {

        // The headline is a fixed resource and no field keeps it, so fillContent cannot change it.
        TableManager reportTableManager = new TableManager(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_tribe_invitation_accepted__title)));

        // Shared by both three-column rows so their columns line up; only the middle column
        // stretches.
        float[] columnStretchFactors = {0, 1, 0};
        // width of the first column
        float columnFirstColumnWidth = TW2Utilities.isTablet() ? 325.0F : 195.0F;
        float[] columnWidths = {columnFirstColumnWidth, 0, -2.0F};

        tribeNameText = new TableCellSingleLine(-1);
        tribeProfileButton = new TableCellOpenTribeProfileButton();
        TableCell[] firstTableRowCells = {
                new TableCellSingleLine(R.string.screen_report_tribe_invitation_accepted__tribe_name),
                tribeNameText,
                tribeProfileButton};
        reportTableManager.add(new LVETableRowCellBased(columnStretchFactors, columnWidths, firstTableRowCells));

        // The date row passes two cells against the three-entry layout arrays; the date has no
        // button beside it.
        invitationDateText = new TableCellSingleLine(-1);
        TableCell[] secondTableRowCells = {
                new TableCellSingleLine(R.string.screen_report_tribe_invitation_rejected__invitation_date),
                invitationDateText};
        reportTableManager.add(new LVETableRowCellBased(columnStretchFactors, columnWidths, secondTableRowCells));

        TableCellDescriptionText infoText = new TableCellDescriptionText(R.string.screen_report_tribe_invitation_accepted__own_desc, 3, 0);
        TableCell[] thirdRowCells = {infoText};
        reportTableManager.add(new LVETableRowCellBased(thirdRowCells));

        // Starts with no text; fillContent replaces it with the tribe's welcome message.
        welcomeMessage = new TableCellDescriptionText("", 3, 0);
        TableCell[] fourthTableRowCells = {welcomeMessage};
        reportTableManager.add(new LVETableRowCellBased(fourthTableRowCells));

        // A copy of the manager's rows, so the spacer and button row can be appended without
        // changing the manager's list.
        List<ListViewElement> tribeElements = new ArrayList<>(reportTableManager.getElements());
        tribeElements.add(new LVETableSpace());

        TableCellLabeledButton labeledButton = new TableCellLabeledButton(R.string.screen_report_tribe_invitation_accepted__open_tribe_screen,
                true, UIComponentButton.ButtonType.NORMAL, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tribe ID is read from tribeProfileButton when the click happens. This avoids
                // a separate ID field, and it opens whatever tribe fillContent last set; before
                // that, it opens whatever ID the button starts with.
                Otto.getBus().post(
                        new EventOpenScreen(
                                AbstractScreenTribe.class,
                                new AbstractScreenTribe.TribeScreenParameter(tribeProfileButton.getTribeID())));
            }
        });
        // Placed after the spacer, so the button sits below the table inside the tribe-logo
        // element.
        tribeElements.add(new LVETableRowCellBasedNoBackground(labeledButton));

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
        // Reads the same accepted-invitation field as the candidate-side report but shows the
        // tribe's name, ID and welcome message. When the field is null, the cells keep their
        // previous contents.
        ModelReportTribeInvitationData reportTribeInvitationAcceptedData = report.ReportTribeInvitationAccepted;
        if (reportTribeInvitationAcceptedData != null) {

            tribeNameText.setText(reportTribeInvitationAcceptedData.tribeName);
            tribeProfileButton.setTribeID(reportTribeInvitationAcceptedData.tribeId);

            invitationDateText.setText(TimeUtil.formatTimeAsDate(reportTribeInvitationAcceptedData.invitationTime));

            // The welcome message is shown as given, without a format string around it.
            welcomeMessage.setText(reportTribeInvitationAcceptedData.welcomeMessage);
        }
        // Returns false on both paths.
        return false;
    }
}
