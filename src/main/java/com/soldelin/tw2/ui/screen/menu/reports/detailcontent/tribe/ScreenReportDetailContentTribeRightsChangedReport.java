/*
 * Builds two content groups for a tribe-rights-changed report. The first is an
 * image-with-inner-list element holding a headline and three labelled rows: changed by, with a
 * player profile button, then changed for, then change date. A spacer follows in that same group.
 * The second group is a separate table under a fixed headline, with three identical rows each
 * showing a player icon, a fixed label and a checked-checkbox image. fillContent reads nothing
 * from the report and returns false, so every cell keeps the content it was created with.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe;

import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIcon;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellImage;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenPlayerProfileButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;

import java.util.ArrayList;
import java.util.List;

public class ScreenReportDetailContentTribeRightsChangedReport extends AbstractScreenReportDetailContent {

	private TableCellSingleLine changingPlayerNameText;
	private TableCellOpenPlayerProfileButton playerProfileButton;
	private TableCellSingleLine changedForRankText;
	private TableCellSingleLine changedForDateText;

	@Override
	public void createInitialViewElements(View screenView, List<List<ListViewElement>> contentElements) {
		// The headline string is resolved through TW2Utilities.getString when the view is built.
		// The value cells below are instead constructed with -1.
		final TableManager reportTableManager = new TableManager(new LVETableHeadline(new TableHeadlineSegmentText(TW2Utilities.getString(R.string.notifications__tribe_rights_set))));

		this.changingPlayerNameText = new TableCellSingleLine(-1);
		this.playerProfileButton = new TableCellOpenPlayerProfileButton();
		reportTableManager.add(new LVETableRowCellBased(
				new TableCellSingleLine("changed by"),
				this.changingPlayerNameText,
				this.playerProfileButton
		));

		this.changedForRankText = new TableCellSingleLine(-1);
		reportTableManager.add(new LVETableRowCellBased(
				new TableCellSingleLine("changed for"),
				this.changedForRankText
		));

		this.changedForDateText = new TableCellSingleLine(-1);
		reportTableManager.add(new LVETableRowCellBased(
				new TableCellSingleLine("change date"),
				this.changedForDateText
		));

		// The first table's elements are passed directly into the image element under the profile
		// icon drawable.
		final LVEImageWithTextAndInnerListView imageWithListView = new LVEImageWithTextAndInnerListView(R.drawable.profile_icon_00, 145, null, reportTableManager.getElements());
		List<ListViewElement> imageWithListViewList = new ArrayList<>();
		imageWithListViewList.add(imageWithListView);
		// The spacer belongs to the first group and follows the image element, separating it from
		// the rights table added next.
		imageWithListViewList.add(new LVETableSpace());
		contentElements.add(imageWithListViewList);

		final TableManager changedRightsTableManager = new TableManager(
				new LVETableHeadline(
						new TableHeadlineSegmentText("$RankName now has access to")
				)
		);

		// placeholder rows with fixed icon and text
		for (int r=0;r<3;r++){
			// A new image cell is created on each pass, so each of the three rows gets its own
			// instance rather than sharing one.
			final TableCellImage portraitImage = new TableCellImage(R.drawable.checkbox_checked_nobackground);
			changedRightsTableManager.add(new LVETableRowCellBased(
					new TableCellIcon(R.drawable.icon_player),
					new TableCellSingleLine("diplomacy"),
					portraitImage
			));

		}
		// The rights table is added as a second group, after the image group.
		contentElements.add(changedRightsTableManager.getElements());
	}

	@Override
	public boolean fillContent(final ModelReportView report) {
		// Returns false without reading the report.
		return false;
	}

	@Override
	public int getReportIconIDForHeadline(final ModelReportView report) {
		// The headline icon is the same for every report of this type.
		return R.drawable.icon_tribe;
	}

}
