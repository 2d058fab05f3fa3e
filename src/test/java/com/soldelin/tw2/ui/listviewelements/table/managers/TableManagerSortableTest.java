/*
 * Builds a sortable table of three village rows under a headline of two sort segments and shows it
 * through a GroupListManager. The test lays the list out so the headline gets a real row view. It
 * then taps each segment's button twice and checks the order of the content rows after every tap.
 * Sorting is driven only through the headline view's click handling, so the table must be laid out
 * and linked to the manager before any tap.
 */
package com.soldelin.tw2.ui.listviewelements.table.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listview.GeneralGroupListViewAdapter;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentSort;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadlineCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowOrHeadline;
import com.soldelin.tw2.ui.util.FontManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TableManagerSortableTest {

	/**
	 * Builds a row with the village's name cell and a points cell whose text is set as an amount
	 * rather than as plain text.
	 */
	private static LVETableRowCellBased village(String name, int points) {
		TableCellSingleLine pointsCell = new TableCellSingleLine();
		pointsCell.setTextAsAmount(points);
		return new LVETableRowCellBased(new TableCellSingleLine(name), pointsCell);
	}

	@Test
	public void tappingAHeadlineSegmentSortsTheRowsByItsColumnOneWayThenTheOther() {
		Application context = RuntimeEnvironment.getApplication();
		// An installed package is always signed; TW2Utilities.init reads the certificate.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b0c") };
		TW2Utilities.init(context);
		FontManager.init(context);

		LVETableHeadlineCellBased headline = new LVETableHeadlineCellBased(
				new TableHeadlineSegmentSort("Village", false), new TableHeadlineSegmentSort("Points", false));
		// The headline is given to the table at construction, and the table returns it from
		// getHeadline after sorting.
		TableManagerSortable table = new TableManagerSortable(headline);
		LVETableRowCellBased berg = village("Berg", 900);
		// The points are 900, 90 and 1000, so sorting by number and sorting by text give different
		// orders.
		LVETableRowCellBased dorf = village("Dorf", 90);
		LVETableRowCellBased au = village("Au", 1000);
		table.add(berg);
		table.add(dorf);
		table.add(au);

		ExpandableListView listView = (ExpandableListView) LayoutInflater.from(context)
				.inflate(R.layout.screen_container_listview, null).findViewById(R.id.listview);
		GroupListManager manager = new GroupListManager(context, listView, 6, table.getElements());
		// The link is made after the manager exists, because the manager is built from the table's
		// elements.
		table.setGroupListManager(manager);
		// A tall layout gives every row, including the headline, a child view with its segment
		// buttons.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 20000);

		// The headline's row as the list shows it, and its two segments.
		LVETableRowOrHeadline.ViewHolder headlineRow = null;
		// The headline row is found by matching the bound element of each tagged child.
		for (int i = 0; i < listView.getChildCount(); i++) {
			Object tag = listView.getChildAt(i).getTag();
			if (tag instanceof GeneralGroupListViewAdapter.ViewIdentifier
					&& ((GeneralGroupListViewAdapter.ViewIdentifier) tag).boundedListViewElement == headline) {
				headlineRow = (LVETableRowOrHeadline.ViewHolder) ((GeneralGroupListViewAdapter.ViewIdentifier) tag).holder;
			}
		}
		// Each segment's holder exposes the button whose click sorts by that column.
		View villageSegment = ((TableHeadlineSegmentSort.ViewHolder) headlineRow.cellViewHolders.get(0)).button;
		View pointsSegment = ((TableHeadlineSegmentSort.ViewHolder) headlineRow.cellViewHolders.get(1)).button;

		// Points compare as amounts, not as text; the table's frame rows keep their places.
		pointsSegment.performClick();
		// Descending by amount: 1000, 900, 90. Compared as text descending, the order would be
		// 900, 90, 1000, which is Berg, Dorf, Au.
		assertEquals(Arrays.<ListViewElement>asList(au, berg, dorf), table.getContentRows());
		pointsSegment.performClick();
		// A second tap on the same segment reverses the order to ascending.
		assertEquals(Arrays.<ListViewElement>asList(dorf, berg, au), table.getContentRows());

		// In this test, the first tap on the other segment sorts descending, Dorf before Berg
		// before Au, whatever the previous column's direction was.
		villageSegment.performClick();
		assertEquals(Arrays.<ListViewElement>asList(dorf, berg, au), table.getContentRows());
		villageSegment.performClick();
		assertEquals(Arrays.<ListViewElement>asList(au, berg, dorf), table.getContentRows());
		// Sorting moves only the content rows; the same headline object stays in the table.
		assertEquals(headline, table.getHeadline());
	}
}
