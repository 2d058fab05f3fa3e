/*
 * Reads the local "reports" table and rebuilds one group of table rows in an expandable list from
 * it. The list is built once the view exists, and while the screen is resumed a private listener
 * rebuilds it whenever ReportsDataBaseService posts that the data base changed. Once Otto is set
 * up, the screen asks that service to check the data base count. Tapping a row passes its id and
 * the ids of all listed rows, in list order, to openReport, which each subclass implements.
 */
package com.soldelin.tw2.ui.screen.menu.reports;

import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes.ReportType;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.LVETextViewMultiLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIcon;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The report list: every report in the reports data base, newest first, unread ones highlighted.
 * The data base is brought up to date with the server when the screen opens; a tapped report is
 * shown by the phone or tablet screen.
 */
@Otto.UIThread
public abstract class AbstractScreenReport extends Screen<Object> {

	/**
	 * The single group handed to the list manager. fillReportList clears and refills this same
	 * list rather than replacing it, so the manager sees new rows after notifyDataSetChanged.
	 */
	private final List<ListViewElement> rows = new ArrayList<ListViewElement>();
	private GroupListManager listManager;

	/**
	 * Shows the report; reportIds are all listed reports, in list order.
	 */
	protected abstract void openReport(int reportId, List<Integer> reportIds);

	@Override
	protected void afterOnCreateView(View view) {
		setScreenTitle(TW2Utilities.getString(R.string.screen_report__title));
		List<List<ListViewElement>> groups = new ArrayList<List<ListViewElement>>();
		groups.add(rows);
		// groups holds rows itself, not a copy, which is why later refills of rows reach this
		// manager.
		listManager = new GroupListManager(getActivity(), (ExpandableListView) findViewById(R.id.listview), 10, groups);
		// Must come after listManager is assigned, because fillReportList ends with
		// listManager.notifyDataSetChanged and would throw on a null manager.
		fillReportList();
	}

	@Override
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
		// Only asks the service to check the data base; the list itself is redrawn through
		// dataBaseListener if the service posts EventReportsDataBaseChanged.
		ReportsDataBaseService.get().checkDataBaseCount();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause. Changes posted while the screen is paused are not
		// heard, and the list is rebuilt only on the next change event.
		Otto.getBus().register(dataBaseListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		Otto.getBus().unregister(dataBaseListener);
	}

	/**
	 * Hears the data base for the list: the bus finds the handlers of a registered object's own
	 * class only, and the screen registered is a subclass.
	 */
	private final DataBaseListener dataBaseListener = new DataBaseListener();

	@Otto.UIThread
	private class DataBaseListener {
		@Subscribe
		public void apply(ReportsDataBaseService.EventReportsDataBaseChanged event) {
			fillReportList();
		}
	}

	/**
	 * Rows and ids follow the query order, id descending, so for stored ids 2, 5 and 7 the list
	 * shows 7, 5, 2. Tapping 5 then calls openReport(5, [7, 5, 2]). Every click closure shares the
	 * one reportIds list, which is complete before any row can be tapped.
	 */
	private void fillReportList() {
		rows.clear();
		final List<Integer> reportIds = new ArrayList<Integer>();
		TableManager table = new TableManager();
		Cursor cursor = TW2Utilities.getDataBase().getReadableDatabase().query("reports", new String[]{"id", "type", "read"}, null, null, null, null, "id DESC");
		while (cursor.moveToNext()) {
			final int reportId = cursor.getInt(0);
			reportIds.add(reportId);
			TableCellSingleLine title = new TableCellSingleLine(TW2Utilities.getString(R.string.screen_report__report_number, reportId));
			// read holds 0 for unread, the schema default. Only 0 gets the highlight colour; any
			// other value keeps the normal colour.
			if (cursor.getInt(2) == 0) {
				title.setTextColor(TW2Utilities.getColor(R.color.font_color_value_highlight));
			}
			LVETableRowCellBased row = new LVETableRowCellBased(false, true, new TableCell[]{new TableCellIcon(getTypeIcon(cursor.getString(1))), title});
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openReport(reportId, reportIds);
				}
			});
			table.add(row);
		}
		cursor.close();
		// With no rows from the query, a single message element replaces the table so the list is
		// not blank.
		if (reportIds.isEmpty()) {
			rows.add(new LVETextViewMultiLine(R.string.screen_report__no_reports));
		} else {
			rows.addAll(table.getElements());
		}
		listManager.notifyDataSetChanged();
	}

	/**
	 * The type constant is on the left of each equals, so a null type from the data base does not
	 * throw and, like any unknown type, falls through to the generic report icon.
	 */
	private static int getTypeIcon(String type) {
		if (ReportType.attack.toString().equals(type)) {
			return R.drawable.icon_unit_attribute_attack_small;
		} else if (ReportType.defense.toString().equals(type)) {
			return R.drawable.icon_unit_attribute_defense_small;
		} else if (ReportType.support.toString().equals(type)) {
			return R.drawable.icon_support;
		} else if (ReportType.scouting.toString().equals(type)) {
			return R.drawable.icon_reportfilter_spy;
		} else if (ReportType.trade.toString().equals(type)) {
			return R.drawable.icon_trade;
		} else if (ReportType.system.toString().equals(type)) {
			return R.drawable.icon_report_system;
		}
		return R.drawable.icon_report;
	}
}
