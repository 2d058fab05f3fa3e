// Part of the game server stand-in (GameServerStandIn): the selected character's info, global
// information, groups and achievements.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageSnapshotAchievementAchieved;
import com.soldelin.tw2.network.messages.MessageSnapshotCharacterInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotGlobalInformationInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotGroupGroups;
import com.soldelin.tw2.network.requests.RequestSnapshotAchievementGetAchieved;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterGetInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotGlobalInformationGetInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotGroupGetGroups;

import java.io.IOException;

final class CharacterRequests extends Requests {

	CharacterRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		switch (type) {
			case RequestSnapshotCharacterGetInfo.TYPE:
			case RequestSnapshotGlobalInformationGetInfo.TYPE:
			case RequestSnapshotGroupGetGroups.TYPE:
			case RequestSnapshotAchievementGetAchieved.TYPE:
				break;
			default:
				return false;
		}
		if (!playing(session)) {
			return true;
		}
		JsonObject character = session.character;
		switch (type) {
			case RequestSnapshotCharacterGetInfo.TYPE:
				session.send(MessageSnapshotCharacterInfo.TYPE, characterInfo(character));
				break;
			case RequestSnapshotGlobalInformationGetInfo.TYPE:
				session.send(MessageSnapshotGlobalInformationInfo.TYPE, object("beginner_protection", character.get("beginner_protection"),
						"beginner_protection_extendable", character.get("beginner_protection_extendable"), "incoming_commands", new JsonArray()));
				break;
			case RequestSnapshotGroupGetGroups.TYPE:
				session.send(MessageSnapshotGroupGroups.TYPE, object("groups", character.get("groups"), "village_groups", character.get("village_groups")));
				break;
			default:
				JsonObject achiever = world.find("characters", "character_id", data.get(RequestSnapshotAchievementGetAchieved.PARAMETER_CHARACTER_ID));
				session.send(MessageSnapshotAchievementAchieved.TYPE, object("achievements",
						achiever != null && achiever.has("achievements") ? achiever.get("achievements") : new JsonArray()));
		}
		return true;
	}

	JsonObject characterInfo(JsonObject character) {
		JsonArray villages = new JsonArray();
		int points = 0;
		boolean hasChapel = false;
		for (JsonObject village : world.villagesOf(character)) {
			villages.add(object("id", village.get("id"), "name", village.get("name"), "x", village.get("x"), "y", village.get("y"),
					"points", village.get("points"), "character_id", character.get("character_id"), "character_name", character.get("character_name")));
			points += integer(village, "points");
			hasChapel |= integer(village.getAsJsonObject("buildings"), "chapel") > 0;
		}
		return object("character_id", character.get("character_id"), "character_name", character.get("character_name"),
				"villages", villages, "points", points, "rank", character.get("rank"), "tribe_id", character.get("tribe_id"),
				"gold_coins", character.get("gold_coins"), "premium", character.get("premium"), "hasChapel", hasChapel,
				"tribe_rights", character.has("tribe_rights") ? character.get("tribe_rights") : new JsonArray(), "new_report_ids", new JsonArray(), "new_message_ids", new JsonArray(),
				"new_thread_ids", new JsonArray(), "tutorial", character.get("tutorial"), "tutorial_task", character.get("tutorial_task"));
	}
}
