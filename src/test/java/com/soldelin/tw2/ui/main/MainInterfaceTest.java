package com.soldelin.tw2.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.soldelin.tw2.GameTest;
import com.soldelin.tw2.R;

import org.junit.Test;

/**
 * The main interface after the login, as a user sees it: the top bar names the village, and the
 * bottom menu's toggle shows the menu's buttons, each of a size and not covered.
 */
public class MainInterfaceTest extends GameTest {

	static final int[] MENU = {R.id.interface_bottom_overview, R.id.interface_bottom_reports,
			R.id.interface_bottom_messages, R.id.interface_bottom_tribe, R.id.interface_bottom_tribe_forum,
			R.id.interface_bottom_units, R.id.interface_bottom_shop, R.id.interface_bottom_achievements,
			R.id.interface_bottom_settings, R.id.interface_bottom_ranking, R.id.interface_bottom_logout};

	@Test
	public void theTopBarAndTheBottomMenuCanBeReadAndTapped() throws Exception {
		startAsTester();
		TextView villageName = (TextView) shown(R.id.interface_top_village_name);
		assertEquals("Tester's village", villageName.getText().toString());
		assertTappable(villageName);
		assertNull(shown(R.id.interface_bottom_reports));
		tap(R.id.interface_bottom_button_toggle_menu);
		for (int id : MENU) {
			assertTappable(shown(id));
		}
	}
}
