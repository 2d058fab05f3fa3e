/*
 * Drives the barracks and academy screens of a village game through taps, and checks the effect on
 * the recruiting queue, the unit counts and the shown resources. The tick subscriber in the base
 * class keeps unitInfo current, and awaitJobs polls it. Each test first enters a building through
 * its ring menu, because awaitInList needs the screen's list view. The game clock moves only
 * through later, which advances the client's and the server's time together.
 */
package com.soldelin.tw2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldelin.tw2.data.GameEntityTypes.Building;
import com.soldelin.tw2.data.GameEntityTypes.Unit;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu.ButtonType;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumInstantRecruit;
import com.soldelin.tw2.ui.screen.village.academy.ScreenBuildingAcademy;
import com.soldelin.tw2.ui.screen.village.barracks.ScreenBuildingBarracks;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Recruiting in the barracks from the start. Village 101 has 3200 wood and 310 food; its barracks
 * recruit 20 spearmen (50 wood and 1 food each, 60 s each), started when the server started.
 * The outpost, village 102, has an academy and pays for one nobleman (40,000 wood, 50,000 clay and
 * iron, 100 food; 3 hours).
 */
public class RecruitingJobsTest extends VillageGameTest {

	private ScreenBuildingBarracks barracks;

	/**
	 * Ends once the existing job of 20 spearmen shows, so the list is filled before a test taps
	 * into it.
	 */
	private void openBarracks() throws Exception {
		startInVillage();
		hit(ringMenu(Building.barracks), ButtonType.VillageEnterBuilding);
		barracks = awaitScreen(DialogType.SCREEN, ScreenBuildingBarracks.class);
		awaitShowingInList(barracks, spearmen(0, 20));
	}

	/**
	 * For example, recruited 0 of 20 gives "0 / 20 x " followed by the localized spearman name.
	 */
	private static String spearmen(int recruited, int amount) {
		return recruited + " / " + amount + " x " + Unit.spear.toLocalizedName();
	}

	/**
	 * The unit tile is found by its tag, the unit's enum name, and is scrolled into sight each
	 * time it is asked for.
	 */
	private View spearmenTile() throws Exception {
		return awaitInList(barracks, new Callable<View>() {
			@Override
			public View call() {
				return tagged(Unit.spear.name());
			}
		});
	}

	/** Selects the spearmen, types the amount into their tile and confirms. */
	private void recruitSpearmen(String amount) throws Exception {
		tap(spearmenTile());
		// The tile is looked up again after the tap, because the list may have rebound its rows.
		EditText field = (EditText) spearmenTile().findViewById(R.id.select_value);
		assertTappable(field);
		field.setText(amount);
		tap(confirmButton());
	}

	private View confirmButton() throws Exception {
		return awaitInList(barracks, new Callable<View>() {
			@Override
			public View call() {
				return shown(R.id.button_confirm);
			}
		});
	}

	private void awaitJobs(final int jobs) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The queue length counts jobs, not units.
				return unitInfo.getQueue(Building.barracks).length == jobs;
			}
		});
	}

	@Test
	public void recruitingQueuesJobsThatProgressAndTheMostIsWhatFoodAndResourcesPayFor() throws Exception {
		openBarracks();
		// each unit tile's name shows whole, on its one line
		List<TextView> texts = new ArrayList<>();
		// Gathers every TextView under the screen, so that each shown headline can be checked for
		// a single line.
		collect(barracks.getView(), TextView.class, texts);
		for (TextView text : texts) {
			if (text.getId() == R.id.headline && text.isShown()) {
				assertEquals(text.getText() + " is cut", 1, text.getLineCount());
			}
		}
		recruitSpearmen("10");
		// The queue starts with the 20-spearmen job, so adding 10 makes 2 jobs and adding 5 makes
		// 3.
		awaitJobs(2);
		recruitSpearmen("5");
		awaitJobs(3);
		// The newest job shows none of its 5 recruited yet.
		awaitShowingInList(barracks, spearmen(0, 5));

		// The most that the food and the resources pay for.
		tap(spearmenTile());
		tap(awaitInList(barracks, new Callable<View>() {
			@Override
			public View call() {
				return shown(R.id.seek_bar_max);
			}
		}));
		// The panel shows the amount with the next tick.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Moves the clock 200 ms each poll, so the next tick can fill in the amount and
				// enable confirm.
				pass(Duration.ofMillis(200));
				return confirmButton().isEnabled();
			}
		});
		tap(confirmButton());
		awaitJobs(4);

		// The jobs run one after another, a spearman a minute.
		later(600);
		// 600 s at 60 s a spearman brings the first job to 10 of its 20, while the job of 10 has
		// not begun.
		awaitShowingInList(barracks, spearmen(10, 20));
		awaitShowingInList(barracks, spearmen(0, 10));
	}

	@Test
	public void crownsFinishARecruitingJobAtOnce() throws Exception {
		openBarracks();
		// button2 on the first shown job opens the instant-recruit popup, which button2 then buys.
		tap(shownIn(barracks.getView(), R.id.button2).get(0));
		awaitScreen(DialogType.POPUP, ScreenPopupPremiumInstantRecruit.class);
		tapPopupButton(R.id.button2);

		awaitJobs(0);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the spearmen in town reach 140 once the job's units have arrived.
				return unitInfo.getAvailableUnit(Unit.spear).in_town == 140;
			}
		});
		// The crowns spent leave 40.
		assertEquals(40, State.get().getPremium(), 0);
	}

	@Test
	public void aCancelledRecruitingJobLeavesTheQueueAndItsCostsComeBack() throws Exception {
		openBarracks();
		// The wood is read before cancelling, so the refund can be measured against it.
		int wood = shownAmount(R.id.amount_wood);
		tap(shownIn(barracks.getView(), R.id.button1).get(0));
		awaitScreen(DialogType.POPUP, ScreenPopupConfirmation.class);
		tapPopupButton(R.id.button2);

		awaitJobs(0);
		// The job's 20 spearmen cost 20 × 50 = 1000 wood, and the bound sits 60 below the full
		// refund: with 3200 shown, the wood must pass 4140.
		final int refunded = wood + 20 * 50 - 60;
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shownAmount(R.id.amount_wood) > refunded;
			}
		});
	}

	@Test
	public void theOutpostsAcademyRecruitsOneNoblemanWhoJoinsTheVillageWhenHisJobEnds() throws Exception {
		startInVillage();
		// The HUD's next village is the outpost.
		selectNextVillage(() -> village.villageId == 102 && village.getBuilding(Building.academy).level == 1);
		// The ring menu is built on the outpost's academy, once selectNextVillage has made village
		// hold village 102.
		hit(ringMenu(Building.academy), ButtonType.VillageEnterBuilding);
		ScreenBuildingAcademy academy = awaitScreen(DialogType.SCREEN, ScreenBuildingAcademy.class);

		// Sets the amount to the most that can be paid for, which is one nobleman.
		tap(awaitInList(academy, () -> shown(R.id.seek_bar_max)));
		View recruit = awaitInList(academy, () -> showing("Recruit"));
		screenshot("academy");
		tap(recruit);
		awaitShowingInList(academy, "0 / 1 x " + Unit.snob.toLocalizedName());
		// Paying 50,000 clay leaves less than 1000, so the job has been paid for.
		await(() -> shownAmount(R.id.amount_clay) < 1000);

		// 3 × 3600 = 10,800 s is the nobleman's recruiting time.
		later(3 * 3600);
		awaitInList(academy, () -> {
			TextView inTown = (TextView) shown(R.id.existing_amount);
			// Gives null until the count reads "1", so awaitInList keeps scrolling and polling.
			return inTown != null && inTown.getText().toString().equals("1") ? inTown : null;
		});
		assertEquals(0, unitInfo.getQueue(Building.academy).length);
	}
}
