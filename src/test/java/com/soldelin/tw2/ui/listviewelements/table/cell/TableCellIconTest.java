/*
 * Creates an icon cell for the wood drawable with right gravity and inflates its view into a
 * LinearLayout row. The cell is then bound through its holder, and the test checks the view's
 * layout params type, the icon container's gravity and the resource the drawable came from.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldelin.tw2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TableCellIconTest {

	@Test
	public void cellInflatesItsLayoutIntoARowAndShowsItsIcon() {
		Application context = RuntimeEnvironment.getApplication();
		// The row is passed as the parent, so the inflated cell view gets the LinearLayout's
		// layout params.
		LinearLayout row = new LinearLayout(context);
		TableCellIcon cell = new TableCellIcon(R.drawable.icon_resource_wood, Gravity.RIGHT);

		Pair<View, TableCellIcon.ViewHolder> viewAndHolder = cell.createView(context, row);
		// createView only builds the view; updateView binds the icon into the holder.
		cell.updateView(context, viewAndHolder.second);

		// The row sets weights through the cell view's LinearLayout.LayoutParams.
		assertTrue(viewAndHolder.first.getLayoutParams() instanceof LinearLayout.LayoutParams);
		// The holder's imageView is a container whose FrameLayout params carry the gravity given
		// to the constructor.
		assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) viewAndHolder.second.imageView.getLayoutParams()).gravity);
		// The ImageView that holds the drawable is the container's first child.
		ImageView image = (ImageView) viewAndHolder.second.imageView.getChildAt(0);
		assertEquals(R.drawable.icon_resource_wood, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
