/*
 * Shows the report list with the tapped report beside it, in the report_details list view of the
 * tablet layout. Reports are drawn with ScreenReportDetails' static helpers. shownReportId
 * remembers the last tap, so a server answer is drawn only if it belongs to the report tapped most
 * recently.
 */
package com.soldelin.tw2.ui.screen.menu.reports;

import android.content.res.Resources;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.network.messages.MessageSnapshotReportView;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer;
import com.soldelin.tw2.ui.screen.component.UIComponentExpandableListView;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.ScreenReportDetailContentManager;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The report list on tablets, with the tapped report shown beside it.
 */
@Otto.UIThread
public class ScreenReportTablet extends AbstractScreenReport {

	private final ScreenReportDetailContentManager contentManager = new ScreenReportDetailContentManager();
	/**
	 * -1 until the first tap.
	 */
	private int shownReportId = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.screen_report_tablet;
	}

	@Override
	protected void openReport(int reportId, List<Integer> reportIds) {
		shownReportId = reportId;
		// Set before the request so that an answer arriving later is compared against this tap.
		ScreenReportDetails.requestReport(reportId, getActivity(), getView(), (UIComponentExpandableListView) findViewById(R.id.report_details), contentManager);
	}

	@Override
	public int getScreenWidth(FragmentScreenContainer.DialogType dialogType, Resources resources) {
		return resources.getDimensionPixelSize(R.dimen.screen_container_width_report_tablet);
	}

	@Subscribe
	public void apply(MessageSnapshotReportView message) {
		// A slow answer for an earlier tap no longer matches shownReportId and is ignored.
		if (Integer.toString(shownReportId).equals(message.getModel().id)) {
			ScreenReportDetails.showReport(message.getModel(), getActivity(), getView(), (UIComponentExpandableListView) findViewById(R.id.report_details), contentManager);
		}
	}
}
