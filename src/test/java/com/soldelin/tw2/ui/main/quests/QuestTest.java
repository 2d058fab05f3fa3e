package com.soldelin.tw2.ui.main.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.soldelin.tw2.GameTest;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.State;

import org.junit.Test;

/**
 * The character's quests in the quest slot of the main interface.
 */
public class QuestTest extends GameTest {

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

	/** The HUD's amount of the resource. */
	private int amount(int resource) {
		return Integer.parseInt(((TextView) shown(resource)).getText().toString().replace(",", ""));
	}
}
