package com.soldelin.tw2.ui.screen.menu.reports;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;

import java.util.List;

/**
 * The report list on phones; a tapped report opens in its own screen above the list.
 */
@Otto.UIThread
public class ScreenReportPhone extends AbstractScreenReport {

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_listview;
	}

	@Override
	protected void openReport(int reportId, List<Integer> reportIds) {
		Otto.getBus().post(new EventOpenScreen(ScreenReportDetails.class, new ScreenReportDetails.ReportsParameter(reportId, reportIds), false));
	}
}
