/*
 * Renders the tribe-application-accepted report shown to the accepted player. It shows who
 * accepted, which tribe was joined, a fixed description, the tribe's welcome message and a button
 * that opens the tribe screen. createInitialViewElements builds the elements once and keeps the
 * changing cells in fields. fillContent writes the report data into them and must run after the
 * build. The open-tribe button reads the tribe id from tribeProfileButton when clicked, so it uses
 * the id from the latest fillContent.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelReportTribeApplicationData;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellDescriptionText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellLabeledButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenPlayerProfileButton;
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

public class ScreenReportDetailContentTribeApplicationAcceptedYouReport extends AbstractScreenReportDetailContent {

	/* used views */
	private TableCellDescriptionText welcomeMessage;

	private TableCellSingleLine tribeNameText;
	private TableCellSingleLine acceptingTribeMemberNameText;
	private TableCellOpenPlayerProfileButton playerProfileButton;
	private TableCellOpenTribeProfileButton tribeProfileButton;

	@Override
	public void createInitialViewElements(View layout, List<List<ListViewElement>> contentElements) {

		// create report layout
		TableManager reportTableManager = new TableManager(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_tribe_application_accepted__title_you)));

		// The "accepted by" row is filled from the candidateName and candidateId fields of the
		// report data.
		acceptingTribeMemberNameText = new TableCellSingleLine(LayoutParams.MATCH_PARENT);
		playerProfileButton = new TableCellOpenPlayerProfileButton();
		reportTableManager.add(new LVETableRowCellBased(new TableCell[] {new TableCellSingleLine(R.string.screen_report_tribe_application_accepted__accepted_by), acceptingTribeMemberNameText, playerProfileButton}));
		tribeNameText = new TableCellSingleLine(LayoutParams.MATCH_PARENT);
		tribeProfileButton =new TableCellOpenTribeProfileButton();
		reportTableManager.add(new LVETableRowCellBased(new TableCell[] {new TableCellSingleLine(R.string.screen_report_tribe_application_accepted__tribe_joined), tribeNameText, tribeProfileButton}));
		// The description comes from a fixed string resource; only welcomeMessage below varies per
		// report.
		reportTableManager.add(new LVETableRowCellBased(new TableCell[] {new TableCellDescriptionText(R.string.screen_report_tribe_application_accepted__desc_you, 3, 0)}));
		// The welcome message cell starts with no text until fillContent sets it from the report.
		welcomeMessage = new TableCellDescriptionText("", 3, 0);
		reportTableManager.add(new LVETableRowCellBased(new TableCell[] {welcomeMessage}));

		// Copies the table's rows into a new list, so the spacer and the button can be appended
		// without adding them to the table manager.
		List<ListViewElement> innerElements = new ArrayList<ListViewElement>(reportTableManager.getElements());
		innerElements.add(new LVETableSpace());
		// add button to open the tribe screen
		final TableCellLabeledButton openTribeButton = new TableCellLabeledButton(R.string.screen_report_tribe_application_accepted__open_tribe_screen, true, UIComponentButton.ButtonType.NORMAL, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tribe id is read when clicked, so it reflects the latest fillContent rather
				// than the build.
				Otto.getBus().post(new EventOpenScreen(AbstractScreenTribe.class, new AbstractScreenTribe.TribeScreenParameter(tribeProfileButton.getTribeID())));
			}
		});
		innerElements.add(new LVETableRowCellBasedNoBackground(openTribeButton));

		LVEImageWithTextAndInnerListView imageWithListView = new LVEImageWithTextAndInnerListView(R.drawable.tribe_logo, 145, null, innerElements);		

		List<ListViewElement> imageWithListViewList = new ArrayList<ListViewElement>();
		imageWithListViewList.add(imageWithListView);

		contentElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(final ModelReportView report) {

		// When report.ReportTribeApplicationAccepted is null, nothing is changed and the previous
		// contents stay.
		final ModelReportTribeApplicationData reportTribeApplicationAcceptedData = report.ReportTribeApplicationAccepted;
		if (reportTribeApplicationAcceptedData != null) {

			acceptingTribeMemberNameText.setText(reportTribeApplicationAcceptedData.candidateName);
			playerProfileButton.setPlayerID(reportTribeApplicationAcceptedData.candidateId);
			tribeNameText.setText(reportTribeApplicationAcceptedData.tribeName);
			tribeProfileButton.setTribeID(reportTribeApplicationAcceptedData.tribeId);
			// The welcome text is taken from the report as is.
			welcomeMessage.setText(reportTribeApplicationAcceptedData.welcomeMessage);
		}

		// Always returns false, whether or not data was present.
		return false;
	}

	@Override
	public int getReportIconIDForHeadline(final ModelReportView report) {
		return R.drawable.icon_tribe;
	}

}
