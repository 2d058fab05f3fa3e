package com.soldelin.tw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.soldelin.tw2.data.GameEntityTypes.Building;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu.ButtonType;
import com.soldelin.tw2.libgdx.ringmenu.RendererRingMenuVillage;
import com.soldelin.tw2.ui.main.buildingqueue.ScreenBuildigQueuePhone;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;
import com.soldelin.tw2.ui.screen.popup.building.ScreenPopupInfoBuilding;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumBuildCostReduction;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumInstantBuild;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumNormal;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumPaladinWeapon;
import com.soldelin.tw2.ui.screen.village.headquarter.ScreenBuildingHeadquarter;
import com.soldelin.tw2.ui.screen.village.statue.ScreenBuildingStatue;
import com.soldelin.tw2.ui.screen.village.statue.StatueScreenPopupPaladinItem;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Build jobs from the start, through the village's ring menu, the headquarter screen and the
 * building queue. Village 101 has 3200 wood and two slots, one taken by barracks level 6, which
 * ends in 900 s.
 */
public class BuildingJobsTest extends VillageGameTest {

	private void awaitQueueLength(final int length) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return buildingQueue.queue.length == length;
			}
		});
	}

	private void awaitShownWoodBelow(final int amount) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shownAmount(R.id.amount_wood) < amount;
			}
		});
	}

	private void awaitLevel(final Building building, final int level) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return village.getBuilding(building).level == level;
			}
		});
	}


	@Test
	public void anUpgradeFromTheRingMenuTakesItsCostsAndRaisesTheLevelWhenItsJobEndsButNotOnceTheQueueIsFull() throws Exception {
		startInVillage();
		int wood = shownAmount(R.id.amount_wood);

		// Two taps on level up before the first is answered: the first takes the last slot
		// (timber camp level 10 costs 373 wood; its 387 s start after the barracks' job), the
		// second finds the queue full.
		RendererRingMenuVillage timberCamp = ringMenu(Building.timber_camp);
		RendererRingMenuVillage wall = ringMenu(Building.wall);
		hit(timberCamp, ButtonType.VillageLevelUp);
		hit(wall, ButtonType.VillageLevelUp);
		awaitShowing("The build queue is full");
		awaitQueueLength(2);
		awaitShownWoodBelow(wood - 370);
		assertEquals(Building.timber_camp, buildingQueue.queue[1].getBuilding());
		assertEquals(10, buildingQueue.queue[1].level);

		later(1300);
		awaitLevel(Building.timber_camp, 10);
		assertEquals(6, village.getBuilding(Building.barracks).level);
		awaitQueueLength(0);
	}

	@Test
	public void anUpgradeFromTheHeadquarterScreenFillsTheQueue() throws Exception {
		startInVillage();
		int wood = shownAmount(R.id.amount_wood);
		hit(ringMenu(Building.headquarter), ButtonType.VillageEnterBuilding);
		final Screen<?> headquarter = awaitScreen(DialogType.SCREEN, ScreenBuildingHeadquarter.class);
		tap(tile(headquarter, Building.clay_pit).findViewById(R.id.select_button));
		awaitScreen(DialogType.POPUP, ScreenPopupInfoBuilding.class);
		tapPopupButton(R.id.button2);
		awaitQueueLength(2);
		assertEquals(Building.clay_pit, buildingQueue.queue[1].getBuilding());
		// Clay pit level 10 costs 559 wood.
		awaitShownWoodBelow(wood - 550);
		// The full queue takes no more: the tiles offer no upgrade.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !tile(headquarter, Building.wall).findViewById(R.id.select_button).isEnabled();
			}
		});
		assertEquals("queue_full", village.getBuilding(Building.wall).upgradeability);
	}

	@Test
	public void aCancelledJobLeavesTheQueueAndItsCostsComeBack() throws Exception {
		startInVillage();
		int wood = shownAmount(R.id.amount_wood);
		hit(ringMenu(Building.timber_camp), ButtonType.VillageLevelUp);
		awaitShownWoodBelow(wood - 370);

		tap(R.id.building_queue_slot1);
		final ScreenBuildigQueuePhone queueScreen = awaitScreen(DialogType.SCREEN, ScreenBuildigQueuePhone.class);
		// The second job's row, the timber camp's: its cancel button.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shownIn(queueScreen.getView(), R.id.button_front).size() == 2;
			}
		});
		tap(shownIn(queueScreen.getView(), R.id.button_front).get(1));
		awaitScreen(DialogType.POPUP, ScreenPopupConfirmation.class);
		tapPopupButton(R.id.button2);

		awaitQueueLength(1);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shownAmount(R.id.amount_wood) >= 3200;
			}
		});
		// Gone from the world too: when the barracks' job ends, the timber camp stays.
		later(1300);
		awaitLevel(Building.barracks, 6);
		assertEquals(9, village.getBuilding(Building.timber_camp).level);
	}

	@Test
	public void crownsFinishTheRunningJobAtOnceAndPayACostReducedUpgrade() throws Exception {
		startInVillage();
		assertEquals(50, State.get().getPremium(), 0);

		hit(ringMenu(Building.barracks), ButtonType.VillagePremiumReduceBuildTime);
		awaitScreen(DialogType.POPUP, ScreenPopupPremiumInstantBuild.class);
		tapPopupButton(R.id.button2);
		awaitLevel(Building.barracks, 6);
		awaitQueueLength(0);
		assertEquals(40, State.get().getPremium(), 0);

		// The tavern's level 3 costs more iron than the village has: only the premium upgrade is
		// offered, and it takes crowns, not resources.
		int wood = shownAmount(R.id.amount_wood);
		RendererRingMenuVillage tavern = ringMenu(Building.tavern);
		assertEquals("not_enough_resources", village.getBuilding(Building.tavern).upgradeability);
		hit(tavern, ButtonType.VillagePremiumLevelUp);
		awaitScreen(DialogType.POPUP, ScreenPopupPremiumBuildCostReduction.class);
		tapPopupButton(R.id.button2);
		awaitQueueLength(1);
		assertEquals(Building.tavern, buildingQueue.queue[0].getBuilding());
		assertEquals(25, State.get().getPremium(), 0);
		assertEquals(wood, shownAmount(R.id.amount_wood), 1);
	}

	@Test
	public void crownsUnlockABuildQueueSlotThatTakesOneJobMore() throws Exception {
		startInVillage();
		tap(R.id.building_queue_slot1);
		Screen<?> queueScreen = awaitScreen(DialogType.SCREEN, ScreenBuildigQueuePhone.class);
		tap(awaitShowingInList(queueScreen, "Unlock slot"));
		awaitScreen(DialogType.POPUP, ScreenPopupPremiumNormal.class);
		tapPopupButton(R.id.button2);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return buildingQueue.unlocked_slots == 3;
			}
		});
		assertEquals(10, State.get().getPremium(), 0);
		screenshot("queue-slot-unlocked");
		tap(R.id.window_button_close);

		// Beside the barracks' job, two more find a slot each.
		hit(ringMenu(Building.timber_camp), ButtonType.VillageLevelUp);
		hit(ringMenu(Building.wall), ButtonType.VillageLevelUp);
		awaitQueueLength(3);
	}

	@Test
	public void theInstantFinishShowsItsPriceAndCannotBeBoughtWithFewerCrowns() throws Exception {
		startInVillage();
		// The pike's next level takes all 50 crowns.
		hit(ringMenu(Building.statue), ButtonType.VillageEnterBuilding);
		Screen<?> statue = awaitScreen(DialogType.SCREEN, ScreenBuildingStatue.class);
		tap(awaitShowingInList(statue, "Open details"));
		awaitScreen(DialogType.POPUP, StatueScreenPopupPaladinItem.class);
		tap(R.id.paladin_item_popup_button_upgrade);
		awaitScreen(DialogType.POPUP, ScreenPopupPremiumPaladinWeapon.class);
		tapPopupButton(R.id.button2);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return State.get().getPremium() == 0;
			}
		});
		// The item's popup and the statue's screen are closed.
		tap(R.id.window_button_close);
		tap(R.id.window_button_close);

		hit(ringMenu(Building.barracks), ButtonType.VillagePremiumReduceBuildTime);
		awaitScreen(DialogType.POPUP, ScreenPopupPremiumInstantBuild.class);
		awaitShowing("Price: 10 crowns (you have 0)");
		screenshot("instant-build-too-few-crowns");
		assertFalse(container(DialogType.POPUP).getView().findViewById(R.id.button2).isEnabled());
	}
}
