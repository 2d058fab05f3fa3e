/*
 * Shows a tribe-invitation report and lets the player act on it. createInitialViewElements builds
 * a table with the inviter, the tribe and a description, then a spacer and a button row, all
 * wrapped in one image-with-inner-list element; it keeps the cells that change as fields.
 * fillContent copies the report's invitation data into those cells, stores the invitation ID and
 * tribe name, and enables the accept and decline buttons only for an open invitation. Declining
 * posts a reject request at once, while accepting first opens a confirmation popup. fillContent
 * dereferences the cell fields, so createInitialViewElements must run before it.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe;

import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelReportTribeInvitationData;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.network.requests.RequestActionTribeInvitationAccept;
import com.soldelin.tw2.network.requests.RequestActionTribeInvitationReject;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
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
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;

import java.util.ArrayList;
import java.util.List;

public class ScreenReportDetailContentTribeInvitationCreatedReport extends AbstractScreenReportDetailContent {

	/**
	 * The value -1 means no invitation has been loaded. Both button handlers check for it and post
	 * nothing while it holds, for example before fillContent has seen a report with invitation
	 * data.
	 */
	private int invitationID = -1;

	/**
	 * Passed to the confirmation popup as its extra argument. It stays null until fillContent
	 * stores a name.
	 */
	private String tribeName;

	/**
	 * These cells start empty and are filled by fillContent. They are kept as fields because the
	 * table rows hold these same instances.
	 */
	private TableCellSingleLine invitingPlayerNameText;
	private TableCellOpenPlayerProfileButton playerProfileButton;

	private TableCellSingleLine tribeNameText;
	private TableCellOpenTribeProfileButton tribeProfileButton;

	/**
	 * These are fields rather than locals so that each click handler can disable both buttons, and
	 * so fillContent can set both from the report's open flag.
	 */
	private TableCellLabeledButton acceptButton;
	private TableCellLabeledButton declineButton;

	@Override
	public void createInitialViewElements(final View screenView, final List<List<ListViewElement>> contentElements) {
		final TableManager reportTableManager = new TableManager(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_tribe_invitation__title)));

		this.invitingPlayerNameText = new TableCellSingleLine(-1);
		this.playerProfileButton = new TableCellOpenPlayerProfileButton();
		reportTableManager.add(new LVETableRowCellBased(
				new TableCellSingleLine(R.string.screen_report_tribe_invitation__invited_by),
				this.invitingPlayerNameText,
				this.playerProfileButton
		));

		this.tribeNameText = new TableCellSingleLine(-1);
		this.tribeProfileButton = new TableCellOpenTribeProfileButton();
		reportTableManager.add(new LVETableRowCellBased(
				new TableCellSingleLine(R.string.screen_report_tribe_invitation__tribe_name),
				this.tribeNameText,
				this.tribeProfileButton
		));

		reportTableManager.add(new LVETableRowCellBased(
				new TableCellDescriptionText(R.string.screen_report_tribe_invitation__desc,3,0))
		);

		// The manager's elements are copied into a new list, so the spacer and button row can be
		// appended without touching the manager's own list.
		final List<ListViewElement> innerElements = new ArrayList<>(reportTableManager.getElements());
		innerElements.add(new LVETableSpace());

		final TableCellLabeledButton openTribeButton = new TableCellLabeledButton(R.string.screen_report_tribe_invitation__open_tribe_screen,true,
				UIComponentButton.ButtonType.NORMAL, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tribe ID is read at click time from the profile button, so it reflects
				// whatever fillContent last set there.
				Otto.getBus().post(new EventOpenScreen(AbstractScreenTribe.class, new AbstractScreenTribe.TribeScreenParameter(
						ScreenReportDetailContentTribeInvitationCreatedReport.this.tribeProfileButton.getTribeID())));
			}
		});

		this.declineButton = new TableCellLabeledButton(R.string.screen_report_tribe_invitation__decline, true,
				UIComponentButton.ButtonType.NEGATIVE, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (ScreenReportDetailContentTribeInvitationCreatedReport.this.invitationID != -1){
					Otto.getBus().post(new RequestActionTribeInvitationReject(ScreenReportDetailContentTribeInvitationCreatedReport.this.invitationID));

					// Both buttons are disabled and the view refreshed right after the request is
					// posted, without waiting for a reply, so the row stops offering accept or
					// decline.
					ScreenReportDetailContentTribeInvitationCreatedReport.this.acceptButton.setEnabled(false);
					ScreenReportDetailContentTribeInvitationCreatedReport.this.declineButton.setEnabled(false);
					ScreenReportDetailContentTribeInvitationCreatedReport.this.refreshVisibleContent(false);
				}
			}
		});

		this.acceptButton = new TableCellLabeledButton(R.string.screen_report_tribe_invitation__accept, true,
				UIComponentButton.ButtonType.POSITIVE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ScreenReportDetailContentTribeInvitationCreatedReport.this.invitationID != -1){
					// The popup's headline and body come from string resources. The tribe name is
					// passed separately.
					String headline = TW2Utilities.getString(R.string.screen_no_tribe__accept_invitation);
					String text = TW2Utilities.getString(R.string.modal_accept_invitation__text);

					Otto.getBus().post(new EventOpenPopup(ScreenPopupConfirmation.class,
							new ScreenPopupConfirmation.OpenScreenParameter(headline, text, tribeName,
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// This runs only when the popup's confirming button is
											// clicked. It posts the accept request, then a
											// close-screen event, then disables both buttons as
											// the decline path does.
											Otto.getBus().post(new RequestActionTribeInvitationAccept(ScreenReportDetailContentTribeInvitationCreatedReport.this.invitationID));
											Otto.getBus().post(new EventCloseScreen());
											ScreenReportDetailContentTribeInvitationCreatedReport.this.acceptButton.setEnabled(false);
											ScreenReportDetailContentTribeInvitationCreatedReport.this.declineButton.setEnabled(false);
											ScreenReportDetailContentTribeInvitationCreatedReport.this.refreshVisibleContent(false);
										}
									})));
				}
			}
		});

		// The buttons appear in the order open-tribe, decline, accept. Only the open-tribe button
		// is never disabled by this class.
		innerElements.add(new LVETableRowCellBasedNoBackground(openTribeButton, this.declineButton, this.acceptButton));

		// The inner list sits under the tribe logo drawable. The single element is added to
		// contentElements as a group of its own.
		final LVEImageWithTextAndInnerListView imageWithListView = new LVEImageWithTextAndInnerListView(R.drawable.tribe_logo, 145, null, innerElements);
		List<ListViewElement> imageWithListViewList = new ArrayList<>();
		imageWithListViewList.add(imageWithListView);
		contentElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(final ModelReportView report) {
		// Only the invitation-created part of the report is read. If it is null, nothing changes:
		// the cells keep their text and the buttons keep their enabled state.
		final ModelReportTribeInvitationData reportTribeInvitationCreatedData = report.ReportTribeInvitationCreated;
		if (reportTribeInvitationCreatedData != null) {
			this.invitationID = reportTribeInvitationCreatedData.invitationId;
			this.tribeName = reportTribeInvitationCreatedData.tribeName;
			this.tribeNameText.setText(reportTribeInvitationCreatedData.tribeName);
			this.tribeProfileButton.setTribeID(reportTribeInvitationCreatedData.tribeId);
			this.invitingPlayerNameText.setText(reportTribeInvitationCreatedData.memberName);
			this.playerProfileButton.setPlayerID(reportTribeInvitationCreatedData.memberId);

			// Setting both buttons from isOpen also re-enables them if the screen is refilled with
			// an open invitation after a click disabled them.
			this.acceptButton.setEnabled(reportTribeInvitationCreatedData.isOpen);
			this.declineButton.setEnabled(reportTribeInvitationCreatedData.isOpen);
		}
		// Returns false in every case, whether or not data was present.
		return false;
	}

	@Override
	public int getReportIconIDForHeadline(final ModelReportView report) {
		// The headline icon is the same for every report.
		return R.drawable.icon_tribe;
	}

}
