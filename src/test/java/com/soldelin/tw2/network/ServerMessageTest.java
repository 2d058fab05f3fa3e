/*
 * Feeds a server answer to a DataAccess built without a listener and follows where it goes. An
 * EventBatchRequests for character info is posted first, then an EventMockMessage carrying the raw
 * socket arguments. The parsed MessageSnapshotCharacterInfo must be posted once on the bus, be the
 * batch's only result and have set State's village ids and character name. Two smaller tests cover
 * parsing null data and socket arguments that hold no typed message.
 */
package com.soldelin.tw2.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.data.RequestMessageMapping;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.network.messages.MessageSnapshotCharacterInfo;
import com.soldelin.tw2.network.messages.MessageUpdateTribeAchievementsSelected;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterGetInfo;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The server's answer comes in on the socket (injected as in test mode), is read into its message,
 * given to State, posted on the bus and completes the batch that waits for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerMessageTest {

	/**
	 * Filled by Listener from the bus; compared with the batch's results to show that both
	 * received the same message.
	 */
	private final List<Object> posted = new ArrayList<>();

	public class Listener {
		@Subscribe
		public void on(MessageSnapshotCharacterInfo message) {
			posted.add(message);
		}
	}

	@Test
	public void answerFromTheSocketReachesStateTheBusAndTheBatch() throws Exception {
		// This instance is never registered here, yet it is unregistered in finally, so it is on
		// the bus once built; that is how it receives the posts below.
		DataAccess dataAccess = new DataAccess(null, false);
		Listener listener = new Listener();
		Otto.getBus().register(listener);
		final List<Message<?>> results = new ArrayList<>();
		try {
			Otto.getBus().post(new EventBatchRequests(new BatchCallback() {
				@Override
				public void handleResultMessages(List<Message<?>> resultMessages) {
					results.addAll(resultMessages);
				}

				@Override
				public void onSingleMessageReceived(int current, int max) {
				}
			}, new RequestSnapshotCharacterGetInfo()));
			// Posting the batch alone yields no results until an answer arrives.
			assertTrue(results.isEmpty());

			// The socket arguments are a JSON array whose one object carries type and data;
			// Character/info is the answer the character-info request waits for.
			Otto.getBus().post(new DataAccess.EventMockMessage(new RawMessage(new JSONArray(
					"[{\"type\":\"Character/info\",\"data\":{\"character_name\":\"Ada\",\"villages\":[{\"id\":7},{\"id\":9}]}}]"))));

			assertEquals(1, posted.size());
			assertEquals(posted, results);
			assertEquals(Arrays.asList(7, 9), State.get().getOwnVillageIds());
			assertEquals("Ada", State.get().getSelectedCharacterName());
		} finally {
			Otto.getBus().unregister(listener);
			Otto.getBus().unregister(dataAccess);
			// State is a shared singleton; it is cleared so the village ids and character name do
			// not carry into other tests.
			State.get().clear();
		}
	}

	@Test
	public void messageWithoutDataStillGivesAModel() {
		// Parsing null data must still return a model rather than null.
		assertNotNull(new MessageUpdateTribeAchievementsSelected().parse(null));
	}

	@Test
	public void socketArgumentsWithoutAMessageGiveNoType() throws Exception {
		// An array holding only a string has no message object, so both type and data come back
		// null, and a null type matches no message class.
		RawMessage raw = new RawMessage(new JSONArray("[\"welcome\"]"));
		assertNull(raw.getType());
		assertNull(raw.getData());
		assertFalse(RequestMessageMapping.MESSAGE_TYPE_TO_MESSAGE_CLASS_MAP.containsKey(raw.getType()));
	}
}
