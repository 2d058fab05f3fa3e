// Part of the game server stand-in (GameServerStandIn): the selected character's info, global
// information, groups, achievements and the achievements' definitions, and premium items. A change of the groups (create, edit, delete, link a
// village, unlink it) is answered with the groups as they are then. A contact added to the friend
// list joins the character's "friends" and is told back. A character without villages (defeated)
// starts again with a new one (World#newVillage).
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageDataGameDataAchievements;
import com.soldelin.tw2.network.messages.MessageSnapshotAchievementAchieved;
import com.soldelin.tw2.network.messages.MessageSnapshotCharacterInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotGlobalInformationInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotGroupGroups;
import com.soldelin.tw2.network.messages.MessageSnapshotPremiumInventory;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterVillageCreated;
import com.soldelin.tw2.network.messages.MessageUpdateFriendlistAdded;
import com.soldelin.tw2.network.requests.RequestActionCharacterCreateVillage;
import com.soldelin.tw2.network.requests.RequestActionFriendlistAdd;
import com.soldelin.tw2.network.requests.RequestActionGroupCreate;
import com.soldelin.tw2.network.requests.RequestActionGroupDelete;
import com.soldelin.tw2.network.requests.RequestActionGroupEdit;
import com.soldelin.tw2.network.requests.RequestActionGroupLink;
import com.soldelin.tw2.network.requests.RequestActionGroupUnlink;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetAchievements;
import com.soldelin.tw2.network.requests.RequestSnapshotAchievementGetAchieved;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterGetInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotGlobalInformationGetInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotGroupGetGroups;
import com.soldelin.tw2.network.requests.RequestSnapshotPremiumGetInventory;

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
			case RequestDataGameDataGetAchievements.TYPE:
			case RequestSnapshotPremiumGetInventory.TYPE:
			case RequestActionGroupCreate.TYPE:
			case RequestActionGroupEdit.TYPE:
			case RequestActionGroupDelete.TYPE:
			case RequestActionGroupLink.TYPE:
			case RequestActionGroupUnlink.TYPE:
			case RequestActionFriendlistAdd.TYPE:
			case RequestActionCharacterCreateVillage.TYPE:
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
			case RequestDataGameDataGetAchievements.TYPE:
				session.send(MessageDataGameDataAchievements.TYPE, world.gameData("achievements"));
				break;
			case RequestSnapshotPremiumGetInventory.TYPE:
				session.send(MessageSnapshotPremiumInventory.TYPE, object("inventory",
						character.has("inventory") ? character.get("inventory") : new JsonArray()));
				break;
			case RequestActionGroupCreate.TYPE:
			case RequestActionGroupEdit.TYPE:
			case RequestActionGroupDelete.TYPE:
			case RequestActionGroupLink.TYPE:
			case RequestActionGroupUnlink.TYPE:
				changeGroups(character, type, data);
				// and the groups as they are now
			case RequestSnapshotGroupGetGroups.TYPE:
				session.send(MessageSnapshotGroupGroups.TYPE, object("groups", character.get("groups"), "village_groups", character.get("village_groups")));
				break;
			case RequestActionFriendlistAdd.TYPE:
				JsonObject friend = object("contact_id", data.get(RequestActionFriendlistAdd.PARAMETER_CONTACT_ID),
						"contact_type", data.get(RequestActionFriendlistAdd.PARAMETER_CONTACT_TYPE));
				if (!character.has("friends")) {
					character.add("friends", new JsonArray());
				}
				if (!character.getAsJsonArray("friends").contains(friend)) {
					character.getAsJsonArray("friends").add(friend);
				}
				session.send(MessageUpdateFriendlistAdded.TYPE, friend);
				break;
			case RequestActionCharacterCreateVillage.TYPE:
				if (world.villagesOf(character).iterator().hasNext()) {
					session.error("The character has a village");
				} else {
					session.send(MessageUpdateCharacterVillageCreated.TYPE, object("village_id", world.newVillage(character).get("id")));
				}
				break;
			default:
				JsonObject achiever = world.find("characters", "character_id", data.get(RequestSnapshotAchievementGetAchieved.PARAMETER_CHARACTER_ID));
				session.send(MessageSnapshotAchievementAchieved.TYPE, object("achievements",
						achiever != null && achiever.has("achievements") ? achiever.get("achievements") : new JsonArray()));
		}
		return true;
	}

	/** Applies the change of the character's groups. */
	private void changeGroups(JsonObject character, String type, JsonObject data) {
		JsonArray groups = character.getAsJsonArray("groups");
		JsonObject villageGroups = character.getAsJsonObject("village_groups");
		JsonElement groupId = data.get(RequestActionGroupLink.PARAMETER_GROUP_ID);
		JsonObject group = null;
		for (JsonElement element : groups) {
			if (element.getAsJsonObject().get("id").equals(groupId)) {
				group = element.getAsJsonObject();
			}
		}
		if (type.equals(RequestActionGroupCreate.TYPE)) {
			groups.add(object("id", world.nextId(), "name", data.get(RequestActionGroupCreate.PARAMETER_NAME),
					"icon", data.get(RequestActionGroupCreate.PARAMETER_ICON)));
		} else if (group == null) {
			return;
		} else if (type.equals(RequestActionGroupEdit.TYPE)) {
			group.add("name", data.get(RequestActionGroupEdit.PARAMETER_NAME));
			group.add("icon", data.get(RequestActionGroupEdit.PARAMETER_ICON));
		} else if (type.equals(RequestActionGroupDelete.TYPE)) {
			groups.remove(group);
			for (String village : villageGroups.keySet()) {
				villageGroups.getAsJsonArray(village).remove(groupId);
			}
		} else {
			String village = data.get(RequestActionGroupLink.PARAMETER_VILLAGE_ID).getAsString();
			if (!villageGroups.has(village)) {
				villageGroups.add(village, new JsonArray());
			}
			JsonArray linked = villageGroups.getAsJsonArray(village);
			linked.remove(groupId);
			if (type.equals(RequestActionGroupLink.TYPE)) {
				linked.add(groupId);
			}
		}
	}

	/** The ids of the messages to the character that it has not read. */
	private JsonArray unreadMessages(JsonObject character) {
		JsonArray unread = new JsonArray();
		for (JsonElement message : world.root.getAsJsonArray("messages")) {
			if (message.getAsJsonObject().getAsJsonArray("unread").contains(character.get("character_id"))) {
				unread.add(message.getAsJsonObject().get("id"));
			}
		}
		return unread;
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
				"tribe_rights", character.has("tribe_rights") ? character.get("tribe_rights") : new JsonArray(), "new_report_ids", new JsonArray(),
				"new_message_ids", unreadMessages(character),
				// each message is a conversation of its own, under the message's id
				"new_thread_ids", unreadMessages(character), "tutorial", character.get("tutorial"), "tutorial_task", character.get("tutorial_task"));
	}
}
