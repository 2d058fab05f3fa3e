package com.soldelin.tw2.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.soldelin.tw2.data.RequestMessageMapping;
import com.soldelin.tw2.model.ModelTribeAchievementsSelected;
import com.soldelin.tw2.network.messages.MessageUpdateTribeAchievementsSelected;
import com.soldelin.tw2.network.requests.RequestActionTribeSelectAchievements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A request goes out, the server's answer comes back on the socket, is read into its message and
 * completes the batch that waits for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerMessageTest {

	@Test
	public void answerFromTheSocketIsReadIntoItsMessageAndCompletesTheBatch() throws Exception {
		Request request = new RequestActionTribeSelectAchievements(new String[] {"founder", "warlord"});
		assertEquals("[\"founder\",\"warlord\"]", request.getRawMessage().getData().getJSONArray("achievements").toString());
		assertEquals(MessageUpdateTribeAchievementsSelected.TYPE,
				RequestMessageMapping.REQUEST_TYPE_TO_MESSAGE_TYPE_MAP.get(request.getType()));

		final List<Message<?>> results = new ArrayList<>();
		EventBatchRequests batch = new EventBatchRequests(new BatchCallback() {
			@Override
			public void handleResultMessages(List<Message<?>> resultMessages) {
				results.addAll(resultMessages);
			}

			@Override
			public void onSingleMessageReceived(int current, int max) {
			}
		}, request);

		RawMessage raw = new RawMessage(new JSONArray(
				"[{\"type\":\"Tribe/achievementsSelected\",\"data\":{\"achievements\":[\"founder\",\"warlord\"]}}]"));
		Message<?> message = RequestMessageMapping.MESSAGE_TYPE_TO_MESSAGE_CLASS_MAP.get(raw.getType()).newInstance();
		ModelTribeAchievementsSelected model = (ModelTribeAchievementsSelected) message.parse(raw.getData());

		assertEquals(Arrays.asList("founder", "warlord"), model.achievements);
		assertSame(model, message.getModel());
		for (String answered : message.getRequests()) {
			batch.addMessageIfNeeded(message, answered);
		}
		assertTrue(batch.hasFoundAllItems());
		batch.performCallback();
		assertEquals(Arrays.<Message<?>>asList(message), results);
	}

	@Test
	public void messageWithoutDataStillGivesAModel() {
		assertNotNull(new MessageUpdateTribeAchievementsSelected().parse(null));
	}

	@Test
	public void socketArgumentsWithoutAMessageGiveNoType() throws Exception {
		RawMessage raw = new RawMessage(new JSONArray("[\"welcome\"]"));
		assertNull(raw.getType());
		assertNull(raw.getData());
		assertFalse(RequestMessageMapping.MESSAGE_TYPE_TO_MESSAGE_CLASS_MAP.containsKey(raw.getType()));
	}
}
