/*
 * Fallback view used when no content class is found for a report type: a single fixed row of text
 * that never depends on the report, so fillContent changes nothing and returns false. It returns
 * -1 as its headline icon instead of a drawable id.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent;

import android.view.View;

import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

import java.util.ArrayList;
import java.util.List;

public class ScreenReportDetailContentNotImplemented extends AbstractScreenReportDetailContent {

	@Override
	public void createInitialViewElements(View container, List<List<ListViewElement>> contentElements) {
		ArrayList<ListViewElement> dummyContent = new ArrayList<ListViewElement>();
		dummyContent.add(new LVETableRowCellBased(new TableCell[] {
				new TableCellSingleLine("Screen not implemented"),
		}));
		// One group holding the single row.
		contentElements.add(dummyContent);
	}
	
	@Override
	public boolean fillContent(ModelReportView report) {
		return false;
	}

	@Override
	public int getReportIconIDForHeadline(ModelReportView report) {
		return -1;
	}

}
