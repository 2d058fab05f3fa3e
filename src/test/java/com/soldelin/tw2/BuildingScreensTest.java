package com.soldelin.tw2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.soldelin.tw2.data.GameEntityTypes.Building;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu.ButtonType;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.ScreenPickerUtil;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumPaladinWeapon;
import com.soldelin.tw2.ui.screen.village.statue.StatueScreenPopupPaladinItem;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The building screens of village 101 from the start, each opened from the village's ring menu,
 * show the village's data.
 */
public class BuildingScreensTest extends VillageGameTest {

	private Screen<?> open(Building building) throws Exception {
		hit(ringMenu(building), ButtonType.VillageEnterBuilding);
		return awaitScreen(DialogType.SCREEN, ScreenPickerUtil.getScreenClassByBuildingType(building));
	}

	/** Opens the building's screen and waits until each text shows in its list. */
	private Screen<?> showing(Building building, String... texts) throws Exception {
		Screen<?> screen = open(building);
		for (String text : texts) {
			awaitShowingInList(screen, text);
		}
		return screen;
	}

	@Test
	public void eachBuildingScreenShowsTheVillagesData() throws Exception {
		startInVillage();
		// The farm of level 8 holds 729 food; the village has 310.
		showing(Building.farm, "310 (42%)");
		showing(Building.warehouse, "12,000", "Wood", "Clay", "Iron");
		showing(Building.timber_camp, "Production per hour", "420");
		showing(Building.clay_pit, "400");
		// War planner needs the rally point at level 10; delivery is the market's from level 2.
		showing(Building.rally_point, "War planner", "Locked", "120 x Spearman");
		showing(Building.market, "Delivery", "Researched", "506 | 505");
		assertReadable((TextView) showing("Delivery"));
		// Four spies are in the village, the fifth is on a mission.
		Screen<?> tavern = showing(Building.tavern, "Spy 4");
		assertEquals(4, Collections.frequency(texts(tavern.getView()), "Spy in village"));
		showing(Building.hospital, "0 / 100");

		// The statue's items; the equipped one's popup buys its next level with crowns.
		Screen<?> statue = showing(Building.statue, "Spearman's pike", "Level 1 Equipped", "Axe fighter's broad axe", "Level 2");
		final View details = awaitShowingInList(statue, "Open details");
		tap(details);
		awaitScreen(DialogType.POPUP, StatueScreenPopupPaladinItem.class);
		awaitShowing("+10%");
		tap(R.id.paladin_item_popup_button_upgrade);
		awaitScreen(DialogType.POPUP, ScreenPopupPremiumPaladinWeapon.class);
		tapPopupButton(R.id.button2);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return State.get().getPremium() == 0;
			}
		});
		// Level 2 of the pike adds 20% to the defense.
		awaitShowing("+20%");
		awaitShowingInList(statue, "Level 2 Equipped");
	}
}
