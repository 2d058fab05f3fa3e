/*
 * Lays out a report about a tribe sharing its noble planner. It shows a headline, a row with the
 * tribe name and a tribe profile button, a description row, a spacer and a two-button row, all
 * inside one image-with-inner-list element under the tribe logo. fillContent reads nothing from
 * the report: it sets the profile button's tribe ID to -1 and returns false. The tribe name cell
 * is created with -1 and no shown code writes to it afterwards.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe;

import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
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

import java.util.ArrayList;
import java.util.List;

public class ScreenReportDetailContentTribeNoblePlannerRequestReport extends AbstractScreenReportDetailContent {

	/**
	 * These are kept as fields so fillContent can reach the profile button after creation.
	 */
	private TableCellSingleLine tribeNameText;
	private TableCellOpenTribeProfileButton tribeProfileButton;

	@Override
	public void createInitialViewElements(View screenView, List<List<ListViewElement>> contentElements) {
		final TableManager reportTableManager = new TableManager(new LVETableHeadline(new TableHeadlineSegmentText(R.string.invitation__email_body)));

		this.tribeNameText = new TableCellSingleLine(-1);
		this.tribeProfileButton = new TableCellOpenTribeProfileButton();
		reportTableManager.add(new LVETableRowCellBased(
				new TableCellSingleLine(R.string.screen_tribe_settings__name),
				this.tribeNameText,
				this.tribeProfileButton
		));

		reportTableManager.add(new LVETableRowCellBased(
				new TableCellDescriptionText("Missing Text (The listed tribe wants to share their noble planer with yours)"))
		);

		// The manager's elements are copied so the spacer and button row can be appended without
		// changing the manager's list.
		final List<ListViewElement> innerElements = new ArrayList<>(reportTableManager.getElements());
		innerElements.add(new LVETableSpace());

		final TableCellLabeledButton acceptButton = new TableCellLabeledButton(R.string.screen_tribe__noble_planner,true,
				UIComponentButton.ButtonType.NORMAL, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		final TableCellLabeledButton declineButton = new TableCellLabeledButton(R.string.modal_decline_invitation__decline, true,
				UIComponentButton.ButtonType.NEGATIVE, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});

		// The planner button comes first and the negative-styled decline button second, in one row
		// without a background.
		innerElements.add(new LVETableRowCellBasedNoBackground(acceptButton, declineButton));

		// The whole layout is added to contentElements as a single group holding one element.
		final LVEImageWithTextAndInnerListView imageWithListView = new LVEImageWithTextAndInnerListView(R.drawable.tribe_logo, 145, null, innerElements);
		List<ListViewElement> imageWithListViewList = new ArrayList<>();
		imageWithListViewList.add(imageWithListView);
		contentElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(final ModelReportView report) {
		// The tribe ID is set to the same value for every report, independent of its contents.
		this.tribeProfileButton.setTribeID(-1);
		return false;
	}

	@Override
	public int getReportIconIDForHeadline(final ModelReportView report) {
		// The headline icon is fixed for this report type.
		return R.drawable.icon_tribe;
	}

}
