/*
 * Shows a single table row for a province landmark: a jump icon with a label, and the landmark's
 * coordinates. The content is built once, when the screen content first attaches, from the Point
 * passed in as the screen parameter.
 */
package com.soldelin.tw2.ui.screen.map.provinceranking;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.libgdx.Point;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;

/**
 * The landmark of a province that was tapped on the map, with its map tile.
 */
public class ScreenProvinceLandmark extends ScreenForScreenContent<Point> {

	@Override
	public AbstractScreenContent createScreenContent(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, final Point landmark) {
		return new AbstractScreenContent(activity, listView, 6, buttonBar) {
			@Override
			public String getName() {
				return "$string/screen_province_landmark__title";
			}

			@Override
			protected void onAttach(boolean firstTimeAttach) {
				// Later attaches return early, so the row is never added to content a second time.
				if (!firstTimeAttach) {
					return;
				}
				TableManager table = new TableManager();
				// The row's two cells sit side by side, the label cell first.
				table.add(new LVETableRowCellBased(new TableCell[]{
						new TableCellIconWithText(R.drawable.icon_jump, R.string.screen_province_landmark__position),
						new TableCellSingleLine(TW2Utilities.getString(R.string.screen_province_landmark__coordinates, landmark.x, landmark.y))}));
				content.addAll(table.getElements());
				// Notifies the list after filling content, so the new row appears.
				getListManager().notifyDataSetChanged();
			}
		};
	}
}
