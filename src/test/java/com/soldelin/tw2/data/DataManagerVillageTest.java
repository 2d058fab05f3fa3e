/*
 * Drives DataManagerVillage through the Otto bus with no network. A Server subscriber records each
 * Request type and, for the types in ANSWERS, posts the canned answer back as a
 * DataAccess.EventMockMessage. It also collects every EventSelectedVillageDataChangedFromBackend.
 * The tests post a village selection or server pushes and assert right away, so the whole chain of
 * requests and answers has finished by the time each post returns. setUp registers the server
 * after the DataAccess and DataManagerVillage exist, and tearDown undoes this and clears the State
 * singleton.
 */
package com.soldelin.tw2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.state.EventVillageSelectionChanged;
import com.soldelin.tw2.network.DataAccess;
import com.soldelin.tw2.network.RawMessage;
import com.soldelin.tw2.network.Request;
import com.soldelin.tw2.services.GameLogicServices;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The selected village's data, fetched piece by piece and kept up to date by the server's pushes,
 * with the server's answers injected as in test mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataManagerVillageTest {

	/**
	 * Keyed by request type; each value holds the answer's type and its JSON data. An answer's
	 * type need not match its request: Unit/getUnitInfo is answered as Village/unitInfo. A request
	 * type missing here is still recorded but gets no answer.
	 */
	private static final Map<String, String[]> ANSWERS = new HashMap<String, String[]>();

	static {
		ANSWERS.put("Village/getVillage", new String[] {"Village/village",
				"{\"villageId\":7,\"name\":\"Home\",\"buildings\":{\"headquarter\":{\"level\":3}}}"});
		ANSWERS.put("Building/getQueue", new String[] {"Building/queue",
				"{\"village_id\":7,\"unlocked_slots\":2,\"queue\":[{\"id\":4,\"building\":\"farm\",\"level\":2,\"time_completed\":2000000000}]}"});
		ANSWERS.put("Unit/getUnitInfo", new String[] {"Village/unitInfo",
				"{\"village_id\":7,\"available_units\":{\"spear\":{\"in_town\":10}}}"});
		ANSWERS.put("Timeline/listEvents", new String[] {"Timeline/events", "{\"village_id\":7,\"events\":[]}"});
		ANSWERS.put("Hospital/getPatients", new String[] {"Hospital/patients",
				"{\"village_id\":7,\"beds_in_use\":0,\"beds_max\":10,\"patients\":[]}"});
	}

	private DataAccess dataAccess;
	private DataManagerVillage dataManagerVillage;
	/**
	 * Request types in the order the bus delivered them; the first test compares this order
	 * exactly.
	 */
	private final List<String> requests = new ArrayList<String>();
	private final List<EventSelectedVillageDataChangedFromBackend> updates = new ArrayList<EventSelectedVillageDataChangedFromBackend>();

	/** Answers the village requests as the server would. */
	public class Server {
		@Subscribe
		public void on(Request request) throws Exception {
			requests.add(request.getType());
			String[] answer = ANSWERS.get(request.getType());
			if (answer != null) {
				push(answer[0], answer[1]);
			}
		}

		@Subscribe
		public void on(EventSelectedVillageDataChangedFromBackend event) {
			updates.add(event);
		}
	}

	private final Server server = new Server();

	/**
	 * Wraps one message in the JSON array [{type, data}] that RawMessage takes and posts it as a
	 * mock message, the same route the canned answers take.
	 */
	private static void push(String type, String data) throws Exception {
		JSONArray args = new JSONArray().put(new JSONObject().put("type", type).put("data", new JSONObject(data)));
		Otto.getBus().post(new DataAccess.EventMockMessage(new RawMessage(args)));
	}

	@Before
	public void setUp() {
		// As at the application's start: the game rules take each selected village's data.
		GameLogicServices.init(true);
		State.get();
		// tearDown unregisters this from the bus along with the server.
		dataAccess = new DataAccess(null, false);
		dataManagerVillage = new DataManagerVillage();
		Otto.getBus().register(server);
	}

	@After
	public void tearDown() {
		Otto.getBus().unregister(server);
		dataManagerVillage.destroy();
		Otto.getBus().unregister(dataAccess);
		// Clears the State singleton so the selection of village 7 does not carry over into the
		// next test.
		State.get().clear();
	}

	@Test
	public void selectingAVillageFetchesItsDataPieceByPieceThenPostsIt() throws Exception {
		// a build job told before the village was selected doesn't stand for its whole timeline
		push("Building/upgrading", "{\"village_id\":7,\"job\":{\"id\":5,\"building\":\"farm\",\"level\":3,\"time_completed\":2000000000}}");
		// Selecting village 7 makes DataManagerVillage ask for the five pieces in turn, and it
		// posts exactly one update once all have arrived, not one per piece.
		Otto.getBus().post(new EventVillageSelectionChanged(7));

		assertEquals(Arrays.asList("Village/getVillage", "Building/getQueue", "Unit/getUnitInfo", "Timeline/listEvents",
				"Hospital/getPatients"), requests);
		assertEquals(1, updates.size());
		EventSelectedVillageDataChangedFromBackend update = updates.get(0);
		assertEquals(7, State.get().getSelectedVillageId());
		assertEquals("Home", update.getSelectedVillage().name);
		assertEquals(3, update.getSelectedVillage().getBuilding(GameEntityTypes.Building.headquarter).level);
		assertEquals(GameEntityTypes.Building.farm, update.getSelectedVillageBuildingQueue().queue[0].getBuilding());
		assertEquals(10, update.getSelectedVillageUnitInfo().getAvailableUnit(GameEntityTypes.Unit.spear).in_town);
		assertEquals(10, update.getSelectedVillageHospitalPatients().beds_max);
	}

	@Test
	public void pushesChangeTheSelectedVillageAndPostItAgain() throws Exception {
		Otto.getBus().post(new EventVillageSelectionChanged(7));
		// Forgets the selection's own requests and update, so the asserts below see only what the
		// pushes cause.
		requests.clear();
		updates.clear();

		push("Village/nameChanged", "{\"village_id\":7,\"name\":\"Castle\"}");
		// A push for village 8, which is not selected; updates.get(0) is still the one carrying
		// Castle.
		push("Village/nameChanged", "{\"village_id\":8,\"name\":\"Elsewhere\"}");
		// A level change makes it fetch Building/getQueue again, and the last update carries farm
		// at level 2.
		push("Building/levelChanged", "{\"village_id\":7,\"building\":\"farm\",\"level\":2,\"change\":1}");

		assertEquals("Castle", updates.get(0).getSelectedVillage().name);
		assertTrue(requests.contains("Building/getQueue"));
		assertEquals(2, updates.get(updates.size() - 1).getSelectedVillage().getBuilding(GameEntityTypes.Building.farm).level);

		// Cancelling job 4, the only job in the getQueue answer, leaves the last update's queue
		// empty.
		push("Building/jobCancelled", "{\"village_id\":7,\"job\":{\"id\":4}}");
		assertEquals(0, updates.get(updates.size() - 1).getSelectedVillageBuildingQueue().queue.length);
	}
}
