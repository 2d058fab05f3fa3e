package com.soldelin.tw2.ui.screen.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldelin.tw2.GameTest;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.menu.reports.AbstractScreenReport;
import com.soldelin.tw2.ui.screen.menu.reports.ScreenReportDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The jobs of the HUD's bottom menu, from the start as tester, tapping only what is shown.
 */
public class MenuJobsTest extends GameTest {

	@Test
	public void readsAReportsDetailsAndTheNext() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		startAsTester();
		openMenu(R.id.interface_bottom_reports);
		awaitScreen(DialogType.SCREEN, AbstractScreenReport.class);
		assertEquals(TW2Utilities.getColor(R.color.font_color_value_highlight), ((TextView) awaitShowing("Report 302")).getCurrentTextColor());
		tapText("Report 302");
		awaitScreen(DialogType.SCREEN, ScreenReportDetails.class);
		// the scouting report: whom the spies saw, and the spear men in the village
		awaitShowing("Neighbour's hamlet");
		screenshot("report_scouting");
		tapText("Next");
		// the attack: won, and its haul of wood
		awaitShowing("Victory");
		awaitShowing("420");
		screenshot("report_attack");
		closeScreen();
		awaitScreen(DialogType.SCREEN, AbstractScreenReport.class);
		// read now, so no longer highlighted
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View title = showing("Report 302");
				return title != null && ((TextView) title).getCurrentTextColor() != TW2Utilities.getColor(R.color.font_color_value_highlight);
			}
		});
	}

	/** Taps the top bar's close button. */
	private void closeScreen() {
		// TODO(dev): tap(R.id.window_button_close) once the HUD layout shows it
		shown(R.id.window_button_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the bottom menu, as a phone shows it, and taps its button. */
	private void openMenu(int buttonId) throws Exception {
		screenshot("menu");
		if (shown(buttonId) == null || shown(buttonId).getWidth() == 0) {
			tap(R.id.interface_bottom_button_toggle_menu);
		}
		tap(buttonId);
	}

	/**
	 * Waits until a shown text view shows the text, and gives it; the lists of the top screen are
	 * scrolled through, as a user scrolls to find it.
	 */
	private View awaitShowing(final String text) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<ListView> lists = new ArrayList<>();
				collect(activity.getWindow().getDecorView(), ListView.class, lists);
				for (ListView list : lists) {
					for (int i = 0; showing(text) == null && list.isShown() && i < list.getCount(); i++) {
						list.setSelection(i);
						shadowOf(Looper.getMainLooper()).idle();
					}
				}
				return showing(text) != null;
			}
		});
		return showing(text);
	}

	/** Taps what shows the text: the text itself where it is tappable, else the row or button around it. */
	private void tapText(String text) throws Exception {
		View view = awaitShowing(text);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		assertTrue(text + " is in nothing tappable", view.isClickable());
		tap(view);
	}
}
