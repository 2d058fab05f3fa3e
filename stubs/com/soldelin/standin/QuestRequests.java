// Part of the game server stand-in (GameServerStandIn): the selected character's quest lines.
// Every character starts with the world's quest_lines, each a list of quests done in turn; a
// quest's goal is a building of a level in one of the character's villages, and closing a quest
// whose goal is reached gives its rewards (resources) to the village named.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.object;
import static com.soldelin.standin.World.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageSnapshotQuestQuestLines;
import com.soldelin.tw2.network.requests.RequestActionQuestClose;
import com.soldelin.tw2.network.requests.RequestSnapshotQuestGetQuestLines;

import java.io.IOException;
import java.util.Map;

final class QuestRequests extends OwnVillageRequests {

	QuestRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		switch (type) {
			case RequestSnapshotQuestGetQuestLines.TYPE:
				if (playing(session)) {
					session.send(MessageSnapshotQuestQuestLines.TYPE, questLines(session.character));
				}
				return true;
			case RequestActionQuestClose.TYPE:
				JsonObject village = playingIn(session, data);
				if (village != null) {
					close(session, integer(data, RequestActionQuestClose.PARAMETER_QUEST_ID), village);
				}
				return true;
			default:
				return false;
		}
	}

	private void close(Session session, int questId, JsonObject village) throws IOException {
		for (JsonElement line : lines(session.character)) {
			JsonArray quests = line.getAsJsonObject().getAsJsonArray("quests");
			if (quests.size() > 0 && integer(quests.get(0).getAsJsonObject(), "id") == questId) {
				if (!isReached(session.character, quests.get(0).getAsJsonObject())) {
					session.error("The quest is not finished");
					return;
				}
				JsonObject rewards = quests.remove(0).getAsJsonObject().getAsJsonObject("rewards");
				session.send(MessageSnapshotQuestQuestLines.TYPE, questLines(session.character));
				JsonObject resources = new JsonObject();
				for (String resource : RESOURCES) {
					resources.addProperty(resource, integer(rewards, resource));
				}
				refund(session, village, resources, 1);
				return;
			}
		}
		session.error("No such quest");
	}

	/** The lines that have quests left, each at its next quest, as the client reads them. */
	private JsonObject questLines(JsonObject character) {
		JsonArray lines = new JsonArray();
		for (JsonElement element : lines(character)) {
			JsonArray quests = element.getAsJsonObject().getAsJsonArray("quests");
			if (quests.size() > 0) {
				JsonObject quest = quests.get(0).getAsJsonObject();
				JsonArray rewards = new JsonArray();
				for (Map.Entry<String, JsonElement> reward : quest.getAsJsonObject("rewards").entrySet()) {
					rewards.add(object("type", reward.getKey(), "amount", reward.getValue()));
				}
				lines.add(object("id", element.getAsJsonObject().get("id"), "quest_id", quest.get("id"),
						"finished", isReached(character, quest), "rewards", rewards));
			}
		}
		return object("quest_lines", lines);
	}

	/** The quest's building stands at its level in one of the character's villages. */
	private boolean isReached(JsonObject character, JsonObject quest) {
		for (JsonObject village : world.villagesOf(character)) {
			if (integer(village.getAsJsonObject("buildings"), string(quest, "building")) >= integer(quest, "level")) {
				return true;
			}
		}
		return false;
	}

	/** The character's quest lines, the world's to start with. */
	private JsonArray lines(JsonObject character) {
		if (!character.has("quest_lines")) {
			character.add("quest_lines", world.root.getAsJsonArray("quest_lines").deepCopy());
		}
		return character.getAsJsonArray("quest_lines");
	}
}
