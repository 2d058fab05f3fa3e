/*
 * Feeds State canned server messages through DataAccess's mock route and checks what it does with
 * them. requestGameData's batch waits for its eight GameData answers, reporting progress on each
 * and completing once with all of them, while an answer outside the batch is still stored. The own
 * village list is read relative to the selected village. Each test builds a fresh DataAccess, and
 * tearDown unregisters it and clears the State singleton so nothing leaks into the next test.
 */
package com.soldelin.tw2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.network.BatchCallback;
import com.soldelin.tw2.network.DataAccess;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.RawMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * State's batches and what it keeps, with the server's answers injected as in test mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateTest {

	private DataAccess dataAccess;

	@Before
	public void setUp() {
		dataAccess = new DataAccess(null, false);
	}

	@After
	public void tearDown() {
		Otto.getBus().unregister(dataAccess);
		State.get().clear();
	}

	/**
	 * Posts one answer as the [{type, data}] array that RawMessage takes.
	 */
	private static void answer(String type, String data) throws Exception {
		JSONArray args = new JSONArray().put(new JSONObject().put("type", type).put("data", new JSONObject(data)));
		Otto.getBus().post(new DataAccess.EventMockMessage(new RawMessage(args)));
	}

	@Test
	public void gameDataBatchCompletesOnceEveryAnswerHasArrived() throws Exception {
		final List<Integer> progress = new ArrayList<Integer>();
		final List<List<Message<?>>> done = new ArrayList<List<Message<?>>>();
		State.get().requestGameData(new BatchCallback() {
			@Override
			public void handleResultMessages(List<Message<?>> resultMessages) {
				done.add(resultMessages);
			}

			@Override
			public void onSingleMessageReceived(int current, int max) {
				progress.add(current);
			}
		});

		answer("GameData/baseData", "{\"resource_production\":30,\"storage_capacity\":1000}");
		answer("GameData/units", "{\"spear\":{\"food\":1,\"load\":25}}");
		// An answer that no request of the batch waits for leaves it as it is.
		answer("Academy/info", "{\"nobles_total\":2}");
		answer("GameData/buildings", "{}");
		answer("GameData/research", "{}");
		answer("GameData/officers", "{}");
		answer("GameData/premium", "{\"premium_build_queue_slot\":30}");
		answer("GameData/achievements", "{\"builder\":{\"points\":[10,25]}}");
		// Seven of the eight batch answers are in, so the callback has not run yet.
		assertTrue(done.isEmpty());

		answer("GameData/costsPerCoin", "{}");

		// The eighth answer completes the batch: one callback with eight messages, Academy/info
		// not among them, and a last progress count of 8.
		assertEquals(1, done.size());
		assertEquals(8, done.get(0).size());
		assertEquals(8, progress.get(progress.size() - 1).intValue());
		assertEquals(30, State.get().getGameDataBaseData().resource_production);
		assertEquals(25, State.get().getGameDataUnits().getUnit(GameEntityTypes.Unit.spear).load);
		assertEquals(30, State.get().getGameDataPremium().premium_build_queue_slot);
		assertEquals(25, State.get().getAchievementAll().getAchievementtype(GameEntityTypes.AchievementType.builder).points[1]);
		// Academy/info was outside the batch, yet State stored it all the same.
		assertEquals(2, State.get().getAcademyInfo().nobles_total);
	}

	@Test
	public void ownVillagesTurnRoundFromTheSelectedOne() throws Exception {
		answer("Character/info", "{\"villages\":[{\"id\":3},{\"id\":5},{\"id\":8}]}");
		// Before any village is selected no neighbour can be given, and -1 comes back.
		assertEquals(-1, State.get().getOwnVillageIdAt(1));

		State.get().selectInitialVillage();

		// selectInitialVillage picks the first listed village, id 3.
		assertEquals(3, State.get().getSelectedVillageId());
		assertEquals(5, State.get().getOwnVillageIdAt(1));
		// Offsets wrap around the list: one back from 3, the first, gives 8, the last.
		assertEquals(8, State.get().getOwnVillageIdAt(-1));
		assertTrue(State.get().isOwnVillage(8));
		assertFalse(State.get().isOwnVillage(4));
	}
}
