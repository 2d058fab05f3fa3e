package com.soldelin.tw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldelin.tw2.data.GameEntityTypes.Building;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu.ButtonType;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentProgressBar;
import com.soldelin.tw2.ui.screen.composition.UICompositionTileElement.TileState;
import com.soldelin.tw2.ui.screen.popup.building.ScreenPopupInfoBuilding;
import com.soldelin.tw2.ui.screen.village.headquarter.ScreenBuildingHeadquarter;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The game rules as the headquarter screen and the top of the screen show them from the start, in
 * village 101 (headquarter level 10; 3200 wood growing by 420 an hour; the barracks' job to level 6
 * runs from 300 s before the server's start to 900 s after it).
 */
public class GameRulesTest extends VillageGameTest {

	/** The progress of the barracks' job on its tile: UIComponentProgressBar shows it as the secondary progress. */
	private int progress(Screen<?> headquarter) throws Exception {
		return ((UIComponentProgressBar) tile(headquarter, Building.barracks).findViewById(R.id.building_progress)).getSecondaryProgress();
	}

	@Test
	public void theHeadquarterShowsWhatEachBuildingAllowsAndTheResourcesAndJobsMoveOnWithTime() throws Exception {
		startInVillage();
		hit(ringMenu(Building.headquarter), ButtonType.VillageEnterBuilding);
		final Screen<?> headquarter = awaitScreen(DialogType.SCREEN, ScreenBuildingHeadquarter.class);

		// Clay pit level 10 is affordable; the tavern's level 3 costs more iron than the village
		// has; the chapel stands at its highest level; the academy needs headquarter level 20.
		assertEquals(TileState.NORMAL, tile(headquarter, Building.clay_pit).getState());
		assertTrue(tile(headquarter, Building.clay_pit).findViewById(R.id.select_button).isEnabled());
		assertEquals(TileState.MAXED, tile(headquarter, Building.chapel).getState());
		assertEquals(TileState.LOCKED, tile(headquarter, Building.academy).getState());
		assertEquals(25, progress(headquarter), 1);
		// The tavern's tile offers the upgrade with crowns; its popup's upgrade, which pays with
		// resources, is disabled.
		assertEquals(TileState.NORMAL, tile(headquarter, Building.tavern).getState());
		tap(tile(headquarter, Building.tavern).findViewById(R.id.select_button));
		awaitScreen(DialogType.POPUP, ScreenPopupInfoBuilding.class);
		awaitShowing("Highest level: 15");
		assertFalse(tagged("Upgrade").isEnabled());
		tapPopupButton(R.id.button1);
		int wood = shownAmount(R.id.amount_wood);
		int food = shownAmount(R.id.amount_food);

		later(600);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return progress(headquarter) >= 74;
			}
		});
		// Ten minutes: 70 more wood; food does not grow.
		assertEquals(wood + 70, shownAmount(R.id.amount_wood), 2);
		assertEquals(food, shownAmount(R.id.amount_food));
	}
}
