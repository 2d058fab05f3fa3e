package com.soldelin.tw2.ui.main.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.VillageGameTest;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;

import org.junit.Test;

/**
 * The character's quests in the quest slot of the main interface.
 */
public class QuestTest extends VillageGameTest {

	@Test
	public void theQuestSlotShowsAQuestAndClosingItGivesItsRewards() throws Exception {
		startAsTester();
		await(() -> shown(R.id.quest_slot1) != null);
		assertEquals("Quests", ((TextView) shown(R.id.quest_slot1)).getText().toString());
		screenshot("quests");
		// The barracks stand at level 5, the first quest's goal: closing it gives 200 wood and clay.
		await(() -> ((TextView) shown(R.id.amount_wood)).length() > 0);
		int wood = amount(R.id.amount_wood);
		int clay = amount(R.id.amount_clay);
		tap(R.id.quest_slot1);
		await(() -> amount(R.id.amount_wood) >= wood + 200 && amount(R.id.amount_clay) >= clay + 200);
		assertTrue(amount(R.id.amount_wood) < wood + 210);
		// The line goes on with its next quest, which is not done yet.
		await(() -> State.get().getQuestLines().get(0).quest_id == 12);
		assertTrue(shown(R.id.quest_slot1) != null);
	}

	@Test
	public void aFullWarehouseWarnsBeforeTheQuestIsClosed() throws Exception {
		startInVillage();
		stopTime();
		// A day later the warehouse holds 12,000 wood, all it stores: the quest's 200 wood do not fit.
		later(86400);
		await(() -> amount(R.id.amount_wood) == 12000);
		tap(R.id.quest_slot1);
		awaitScreen(DialogType.POPUP, ScreenPopupQuestResourceWarning.class);
		screenshot("quest_warning");
		tap(showing("Close"));
		await(() -> screen(DialogType.POPUP) == null);
		assertEquals(11, State.get().getQuestLines().get(0).quest_id);
		tap(R.id.quest_slot1);
		awaitScreen(DialogType.POPUP, ScreenPopupQuestResourceWarning.class);
		tap(showing("Finish anyway"));
		await(() -> State.get().getQuestLines().get(0).quest_id == 12 && screen(DialogType.POPUP) == null);
		assertEquals(12000, amount(R.id.amount_wood));
	}

	/** The HUD's amount of the resource. */
	private int amount(int resource) {
		return Integer.parseInt(((TextView) shown(resource)).getText().toString().replace(",", ""));
	}
}
