/*
 * Shows a report about attacked support troops as a single defender table and picks a headline
 * status icon from the report result. The icon is only set inside fillContent, so
 * getReportIconIDForHeadline returns 0 until fillContent has run.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.battle;

import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;

import java.util.List;

public class ScreenReportDetailSupportAttacked extends AbstractScreenReportDetailContent {

	private TableManagerScreenBattleReportPlayerSupport battleReportDefender;

	private int statusIconId = 0;

	@Override
	protected void createInitialViewElements(View view, List<List<ListViewElement>> contentElements) {

		this.battleReportDefender = new TableManagerScreenBattleReportPlayerSupport(view, false, false);
		contentElements.add(this.battleReportDefender.getElements());
	}

	@Override
	public boolean fillContent(ModelReportView entry) {

		// Results 1, 2 and 3 select the victory, casualties and defeat icons; any other value
		// falls back to the read-mark icon.
		switch (entry.result) {
		case 1:
			this.statusIconId = R.drawable.icon_victory;
			break;
		case 2:
			this.statusIconId = R.drawable.icon_casualties;
			break;
		case 3:
			this.statusIconId = R.drawable.icon_defeat;
			break;
		default:
			this.statusIconId = R.drawable.icon_mark_read;
			break;
		}

		// Whether the content changed is decided entirely by the defender table.
		return this.battleReportDefender.fillContent(entry);
	}

	@Override
	public int getReportIconIDForHeadline(ModelReportView report) {
		return this.statusIconId;
	}

}
