package com.soldelin.tw2.ui.screen.village;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.soldelin.tw2.GameTest;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.composition.UICompositionBuildingTileElement;
import com.soldelin.tw2.ui.screen.popup.building.ScreenPopupInfoBuilding;
import com.soldelin.tw2.ui.screen.village.warehouse.ScreenBuildingWarehouse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * A building screen as the village's ring menu opens it, looked at as a user: the building's tile
 * and the rows of its values.
 */
public class BuildingScreenTest extends GameTest {

	@Test
	public void theWarehouseShowsItsTileButtonsAndEachRowsLabelAndValueInFull() throws Exception {
		startAsTester();
		Otto.getBus().post(new EventOpenScreen(ScreenBuildingWarehouse.class));
		awaitScreen(DialogType.SCREEN, ScreenBuildingWarehouse.class);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown(R.id.select_button) != null;
			}
		});
		pass(Duration.ofSeconds(1));
		View screen = container(DialogType.SCREEN).getView();
		assertNull("the bad-connection sign shows while connected", shown(R.id.bad_connection_panel));

		// label and value of each row (single-line cells) share the row, each text in full
		List<TextView> texts = new ArrayList<>();
		collect(screen, TextView.class, texts);
		List<String> rows = new ArrayList<>();
		for (TextView text : texts) {
			if (text.getId() == R.id.text && text.isShown() && text.length() > 0) {
				rows.add(text.getText().toString());
				int room = text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight();
				assertTrue("\"" + text.getText() + "\" is " + text.getWidth() + "x" + text.getHeight() + " px",
						text.getHeight() > 0 && text.getPaint().measureText(text.getText().toString()) <= room);
			}
		}
		assertTrue(rows.toString(), rows.size() >= 2 && rows.get(0).equals("Capacity"));

		// the tile's info, select and premium buttons each in a place of its own
		List<UICompositionBuildingTileElement> tiles = new ArrayList<>();
		collect(screen, UICompositionBuildingTileElement.class, tiles);
		View info = tiles.get(0).findViewById(R.id.info_button);
		View select = tiles.get(0).findViewById(R.id.select_button);
		View premium = tiles.get(0).findViewById(R.id.building_premium);
		assertTappable(info);
		assertFalse("the premium button lies on the select button", overlap(select, premium));
		tap(select);
		awaitScreen(DialogType.POPUP, ScreenPopupInfoBuilding.class);

		// the popup's texts, also the lines that the code makes without a colour, on its paper
		pass(Duration.ofSeconds(1));
		List<TextView> lines = new ArrayList<>();
		collect(container(DialogType.POPUP).getView(), TextView.class, lines);
		for (TextView line : lines) {
			if (line.isShown() && line.length() > 0) {
				assertReadable(line);
			}
		}
		assertNotNull(showing("Level 10"));
	}

	private static boolean overlap(View one, View other) {
		int[] a = new int[2];
		int[] b = new int[2];
		one.getLocationOnScreen(a);
		other.getLocationOnScreen(b);
		return a[0] < b[0] + other.getWidth() && b[0] < a[0] + one.getWidth()
				&& a[1] < b[1] + other.getHeight() && b[1] < a[1] + one.getHeight();
	}
}
