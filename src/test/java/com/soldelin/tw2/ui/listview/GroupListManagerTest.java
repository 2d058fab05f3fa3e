/*
 * Builds two tables, hands their element lists to a GroupListManager on an inflated
 * ExpandableListView, and checks the rows the list lays out against the tables' order. It then
 * checks the adapter's view recycling. The adapter tags each child view with a ViewIdentifier that
 * holds its bound element and its view holder, and the checks read everything through those tags.
 * TW2Utilities and FontManager are set up before any view is inflated or any table is built.
 */
package com.soldelin.tw2.ui.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIcon;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowOrHeadline;
import com.soldelin.tw2.ui.util.FontManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupListManagerTest {

	@Test
	public void tablesFillTheListInOrderAndRowViewsAreReusedOnlyForTheirOwnType() {
		Application context = RuntimeEnvironment.getApplication();
		// An installed package is always signed; TW2Utilities.init reads the certificate.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b0c") };
		TW2Utilities.init(context);
		FontManager.init(context);

		// The list of a ScreenForScreenContent, filled as AbstractScreenContent does: one group per table.
		ExpandableListView listView = (ExpandableListView) LayoutInflater.from(context)
				.inflate(R.layout.screen_container_listview, null).findViewById(R.id.listview);
		// One headline segment with weight 1, so the table's single column takes the whole row
		// width.
		TableManager villages = new TableManager(new TableHeadlineSegmentText[] { new TableHeadlineSegmentText("Village") },
				new float[] { 1f });
		// North and South use the same single-line cell class, and wood uses an icon cell, which
		// gives the adapter two row types to tell apart.
		LVETableRowCellBased north = new LVETableRowCellBased(new TableCellSingleLine("North"));
		LVETableRowCellBased south = new LVETableRowCellBased(new TableCellSingleLine("South"));
		LVETableRowCellBased wood = new LVETableRowCellBased(new TableCellIcon(R.drawable.icon_resource_wood, Gravity.LEFT));
		// Wood sits between North and South, so the order check covers rows of mixed types.
		villages.add(north);
		villages.add(wood);
		villages.add(south);
		// The second table comes from another constructor and holds one content row, giving the
		// list a second group.
		TableManager notes = new TableManager(false);
		notes.add(new LVETableRowCellBased(new TableCellSingleLine("East")));
		// header, headline, middle, two row types, footer, space
		new GroupListManager(context, listView, 7, villages.getElements(), notes.getElements());

		// A ListView only creates child views for rows that fit, so the list is made tall enough
		// for every row of both tables to get a child.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 20000);

		// The expected order is the first table's full element list followed by the second's, so
		// any frame rows a TableManager adds must appear in their places too.
		List<ListViewElement> expected = new ArrayList<>(villages.getElements());
		expected.addAll(notes.getElements());
		List<ListViewElement> shown = new ArrayList<>();
		View northView = null;
		for (int i = 0; i < listView.getChildCount(); i++) {
			Object tag = listView.getChildAt(i).getTag();
			// Only children the adapter tagged with a ViewIdentifier are compared; children
			// without such a tag are left out.
			if (tag instanceof GeneralGroupListViewAdapter.ViewIdentifier) {
				shown.add(((GeneralGroupListViewAdapter.ViewIdentifier) tag).boundedListViewElement);
				// North's view is kept so it can later be handed back to the adapter as a scrap
				// view.
				if (shown.get(shown.size() - 1) == north) {
					northView = listView.getChildAt(i);
				}
			}
		}
		assertEquals(expected, shown);

		// The list hands a scrapped row back only to a row of the same type; the adapter rebinds it.
		GeneralGroupListViewAdapter adapter = (GeneralGroupListViewAdapter) listView.getExpandableListAdapter();
		// Positions are looked up in the element list because the table may put other rows before
		// its content rows, so North need not be child 0.
		int northAt = villages.getElements().indexOf(north);
		int southAt = villages.getElements().indexOf(south);
		int woodAt = villages.getElements().indexOf(wood);
		assertEquals(adapter.getChildType(0, northAt), adapter.getChildType(0, southAt));
		// The row at group 1, child 1 must share the single-line type, so a view from one table
		// can serve a row of the other.
		assertEquals(adapter.getChildType(0, northAt), adapter.getChildType(1, 1));
		assertNotEquals(adapter.getChildType(0, northAt), adapter.getChildType(0, woodAt));

		// Given North's view as the convert view for South, the adapter returns that same view and
		// rebinds its tag, its holder and its text to South.
		assertSame(northView, adapter.getChildView(0, southAt, false, northView, listView));
		GeneralGroupListViewAdapter.ViewIdentifier reused = (GeneralGroupListViewAdapter.ViewIdentifier) northView.getTag();
		assertSame(south, reused.boundedListViewElement);
		TextView text = (TextView) ((LVETableRowOrHeadline.ViewHolder) reused.holder).cellViewHolders.get(0);
		assertEquals("South", text.getText().toString());

		// The adapter still creates a new view for the icon row even when it is handed a view of
		// the single-line type.
		View woodView = adapter.getChildView(0, woodAt, false, northView, listView);
		assertNotSame(northView, woodView);
		assertSame(wood, ((GeneralGroupListViewAdapter.ViewIdentifier) woodView.getTag()).boundedListViewElement);
	}
}
