package com.soldelin.tw2.ui.main;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldelin.tw2.GameTest;
import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.menu.reports.AbstractScreenReport;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * A large tablet's window, whose bottom menu always shows: a screen leaves it free, and the
 * battle report's tables fit the report's pane.
 */
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LargeTabletTest extends GameTest {

	@Test
	public void theBottomMenuTakesTapsBesideTheReportsAndTheBattleReportCanBeRead() throws Exception {
		startAsTester();
		tap(R.id.interface_bottom_reports);
		awaitScreen(DialogType.SCREEN, AbstractScreenReport.class);
		await(() -> showing("Report 301") != null);
		View row = showing("Report 301");
		while (!row.isClickable()) {
			row = (View) row.getParent();
		}
		tap(row);
		await(() -> showing("Victory") != null);
		screenshot("large-tablet-battle-report");
		for (int id : MainInterfaceTest.MENU) {
			assertTappable(shown(id));
		}
		// the units' labels beside their columns, and the loot's levels and amounts, in full
		assertReadableInFull("Unit", "Amount");
		ListView report = (ListView) shown(R.id.report_details);
		report.setSelection(report.getCount() - 1);
		idle();
		screenshot("large-tablet-loot");
		assertReadableInFull("Level 6", "420", "Capacity", "1,200 / 1,200");
	}

	private void assertReadableInFull(String... texts) {
		for (String text : texts) {
			TextView view = (TextView) showing(text);
			assertReadable(view);
			assertTrue(text + " is cut", view.getPaint().measureText(text) <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight());
		}
	}
}
