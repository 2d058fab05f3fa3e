/*
 * Shows one report at a time out of the ordered id list in ReportsParameter, with position as the
 * current index. show checks the index, sets the title and asks ReportCacheManager for the report.
 * A cached report is drawn at once; otherwise the MessageSnapshotReportView answer from the server
 * is drawn only if it matches the current position. The static requestReport and showReport are
 * also used by the tablet list, so both screens draw and cache reports the same way.
 */
package com.soldelin.tw2.ui.screen.menu.reports;

import android.app.Activity;
import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.network.messages.MessageSnapshotReportView;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentExpandableListView;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.ScreenReportDetailContentManager;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * One report in full, fetched by its id; with several report ids given, the buttons below step to
 * the previous and next of them.
 */
@Otto.UIThread
public class ScreenReportDetails extends Screen<ScreenReportDetails.ReportsParameter> {

	/**
	 * Shared by every report stepped to in this screen; each showReport redraws through it.
	 */
	private final ScreenReportDetailContentManager contentManager = new ScreenReportDetailContentManager();
	private ReportsParameter parameter;
	private int position;

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_listview;
	}

	@Override
	public void initParam(ReportsParameter param) {
		this.parameter = param;
		// indexOf gives -1 when reportId is not in the list, and the max turns that into 0, so the
		// first listed report is shown instead. With ids [7, 5, 2], reportId 5 gives position 1,
		// and reportId 9 gives 0.
		this.position = Math.max(0, param.reportIds.indexOf(param.reportId));
	}

	@Override
	protected void afterOnCreateView(View view) {
		// A single report gets no previous/next buttons.
		if (parameter.reportIds.size() > 1) {
			getControllerScreenButtonBar().injectStandardButtons(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show(position - 1);
				}
			}, TW2Utilities.getString(R.string.screen_report__previous), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show(position + 1);
				}
			}, TW2Utilities.getString(R.string.screen_report__next));
		}
		show(position);
	}

	private void show(int newPosition) {
		// Steps past either end are ignored and position stays as it was, so "previous" on the
		// first report and "next" on the last do nothing. An empty list draws nothing at all.
		if (newPosition < 0 || newPosition >= parameter.reportIds.size()) {
			return;
		}
		position = newPosition;
		int reportId = parameter.reportIds.get(position);
		setScreenTitle(TW2Utilities.getString(R.string.screen_report__report_number, reportId));
		requestReport(reportId, getActivity(), getView(), getListView(), contentManager);
	}

	private UIComponentExpandableListView getListView() {
		return (UIComponentExpandableListView) findViewById(R.id.listview);
	}

	@Subscribe
	public void apply(MessageSnapshotReportView message) {
		// Compares the current id as text with the model's id, so an answer for a report the user
		// has already stepped away from is dropped.
		if (parameter.reportIds.get(position).toString().equals(message.getModel().id)) {
			showReport(message.getModel(), getActivity(), getView(), getListView(), contentManager);
		}
	}

	/**
	 * Shows the report from the cache, else asks the server for it, whose answer the caller passes
	 * to showReport.
	 */
	static void requestReport(int reportId, final Activity activity, final View container, final UIComponentExpandableListView listView, final ScreenReportDetailContentManager contentManager) {
		ReportCacheManager.requestReportTryCacheFirst(reportId, new ReportCacheManager.ReportCacheHitListener() {
			@Override
			public void cacheHit(ModelReportView report) {
				showReport(report, activity, container, listView, contentManager);
			}
		}, activity);
	}

	static void showReport(ModelReportView report, Activity activity, View container, UIComponentExpandableListView listView, ScreenReportDetailContentManager contentManager) {
		contentManager.updateWindowContent(report, activity, container, listView);
		// Each drawn report is saved to the cache, including ones that came from the cache.
		ReportCacheManager.saveReport(report, activity);
	}

	public static class ReportsParameter {
		public final int reportId;
		public final List<Integer> reportIds;

		public ReportsParameter(int reportId, List<Integer> reportIds) {
			this.reportId = reportId;
			// Keeps the list object it is given rather than a copy.
			this.reportIds = reportIds;
		}
	}
}
