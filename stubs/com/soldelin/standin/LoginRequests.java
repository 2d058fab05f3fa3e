// Part of the game server stand-in (GameServerStandIn): identification, guests and the names they
// choose, login with a password or a token, reconnection, characters, and the game data and world
// config that come before a character is selected.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.object;
import static com.soldelin.standin.World.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageDataGameDataBaseData;
import com.soldelin.tw2.network.messages.MessageDataGameDataBuildings;
import com.soldelin.tw2.network.messages.MessageDataGameDataCostsPerCoin;
import com.soldelin.tw2.network.messages.MessageDataGameDataOfficers;
import com.soldelin.tw2.network.messages.MessageDataGameDataPremium;
import com.soldelin.tw2.network.messages.MessageDataGameDataResearch;
import com.soldelin.tw2.network.messages.MessageDataGameDataUnits;
import com.soldelin.tw2.network.messages.MessageDataWorldConfigConfig;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationCharacterCreated;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationCharacterSelected;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationNameChosen;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationReconnected;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationRegisteredGuest;
import com.soldelin.tw2.network.messages.MessageUpdateLoginError;
import com.soldelin.tw2.network.messages.MessageUpdateLoginSuccess;
import com.soldelin.tw2.network.messages.MessageUpdateSystemIdentified;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationChooseName;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationCreateCharacter;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationLogin;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationReconnect;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationRegisterGuest;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationSelectCharacter;
import com.soldelin.tw2.network.requests.RequestActionSystemIdentify;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetBaseData;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetBuildings;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetCostsPerCoin;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetOfficers;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetPremium;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetResearch;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetUnits;
import com.soldelin.tw2.network.requests.RequestDataWorldConfigGetConfig;

import java.io.IOException;
import java.util.UUID;

final class LoginRequests extends Requests {

	LoginRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		switch (type) {
			case RequestActionSystemIdentify.TYPE:
				session.send(MessageUpdateSystemIdentified.TYPE, object("update_required",
						!string(world.root, "api_version").equals(string(data, RequestActionSystemIdentify.PARAMETER_API_VERSION))));
				return true;
			case RequestActionAuthenticationRegisterGuest.TYPE:
				JsonObject guest = object("player_id", world.nextId(), "password", UUID.randomUUID().toString().substring(0, 8), "vip", false);
				guest.addProperty("name", "Guest" + integer(guest, "player_id"));
				world.root.getAsJsonArray("players").add(guest);
				JsonObject guestCharacter = createCharacter(guest, recommendedWorld());
				session.send(MessageUpdateAuthenticationRegisteredGuest.TYPE, object("player_id", guest.get("player_id"),
						"character_id", guestCharacter.get("character_id"), "world_id", guestCharacter.get("world_id"),
						"name", guest.get("name"), "password", guest.get("password")));
				return true;
			case RequestActionAuthenticationLogin.TYPE:
				login(session, data);
				return true;
			case RequestActionAuthenticationReconnect.TYPE:
				JsonObject player = world.find("players", "name", data.get(RequestActionAuthenticationReconnect.PARAMETER_NAME));
				JsonObject reconnected = world.find("characters", "character_id", data.get(RequestActionAuthenticationReconnect.PARAMETER_CHARACTER_ID));
				if (player == null || !hasToken(player, data.get(RequestActionAuthenticationReconnect.PARAMETER_TOKEN))
						|| reconnected == null || integer(reconnected, "player_id") != integer(player, "player_id")) {
					session.send(MessageUpdateLoginError.TYPE, object("message", "Invalid session token", "error_code", "invalid_token"));
				} else {
					session.player = player;
					session.character = reconnected;
					session.send(MessageUpdateAuthenticationReconnected.TYPE, new JsonObject());
				}
				return true;
			case RequestActionAuthenticationChooseName.TYPE:
				chooseName(session, data.get(RequestActionAuthenticationChooseName.PARAMETER_NAME));
				return true;
			case RequestActionAuthenticationCreateCharacter.TYPE:
			case RequestActionAuthenticationSelectCharacter.TYPE:
				if (session.player == null) {
					session.error("Not logged in");
				} else if (type.equals(RequestActionAuthenticationCreateCharacter.TYPE)) {
					createCharacter(session, data);
				} else {
					selectCharacter(session, data);
				}
				return true;
			case RequestDataGameDataGetBaseData.TYPE:
				session.send(MessageDataGameDataBaseData.TYPE, world.gameData("base_data"));
				return true;
			case RequestDataGameDataGetBuildings.TYPE:
				session.send(MessageDataGameDataBuildings.TYPE, world.gameData("buildings"));
				return true;
			case RequestDataGameDataGetUnits.TYPE:
				session.send(MessageDataGameDataUnits.TYPE, world.gameData("units"));
				return true;
			case RequestDataGameDataGetResearch.TYPE:
				session.send(MessageDataGameDataResearch.TYPE, world.gameData("research"));
				return true;
			case RequestDataGameDataGetOfficers.TYPE:
				session.send(MessageDataGameDataOfficers.TYPE, world.gameData("officers"));
				return true;
			case RequestDataGameDataGetPremium.TYPE:
				session.send(MessageDataGameDataPremium.TYPE, world.gameData("premium"));
				return true;
			case RequestDataGameDataGetCostsPerCoin.TYPE:
				session.send(MessageDataGameDataCostsPerCoin.TYPE, world.gameData("costs_per_coin"));
				return true;
			case RequestDataWorldConfigGetConfig.TYPE:
				session.send(MessageDataWorldConfigConfig.TYPE, world.root.getAsJsonObject("world_config").deepCopy());
				return true;
			default:
				return false;
		}
	}

	private void login(Session session, JsonObject data) throws IOException {
		JsonObject player = world.find("players", "name", data.get(RequestActionAuthenticationLogin.PARAMETER_NAME));
		JsonElement token = data.get(RequestActionAuthenticationLogin.PARAMETER_TOKEN);
		boolean withToken = token != null && !token.isJsonNull() && !token.getAsString().isEmpty();
		if (player == null || (withToken ? !hasToken(player, token)
				: !string(player, "password").equals(string(data, RequestActionAuthenticationLogin.PARAMETER_PASSWORD)))) {
			session.send(MessageUpdateLoginError.TYPE, withToken ? object("message", "Invalid session token", "error_code", "invalid_token")
					: object("message", "Wrong name or password", "error_code", "wrong_credentials"));
			return;
		}
		if (!withToken) {
			player.addProperty("token", UUID.randomUUID().toString());
		}
		session.player = player;
		session.character = null;
		JsonArray characters = new JsonArray();
		for (JsonObject character : world.charactersOf(player)) {
			characters.add(object("character_id", character.get("character_id"), "world_id", character.get("world_id")));
		}
		JsonArray worlds = new JsonArray();
		for (JsonElement each : world.root.getAsJsonArray("worlds")) {
			worlds.add(object("id", each.getAsJsonObject().get("id"), "recommended", each.getAsJsonObject().get("recommended")));
		}
		session.send(MessageUpdateLoginSuccess.TYPE, object("player_id", player.get("player_id"), "token", player.get("token"),
				"vip", player.get("vip"), "characters", characters, "worlds", worlds));
	}

	/** The player and its characters take the name, which no other player has. */
	private void chooseName(Session session, JsonElement name) throws IOException {
		JsonObject named = world.find("players", "name", name);
		if (session.player == null) {
			session.error("Not logged in");
		} else if (named != null && named != session.player) {
			session.error("The name is taken");
		} else {
			session.player.add("name", name);
			for (JsonObject character : world.charactersOf(session.player)) {
				character.add("character_name", name);
			}
			session.send(MessageUpdateAuthenticationNameChosen.TYPE, object("name", name));
		}
	}

	private void createCharacter(Session session, JsonObject data) throws IOException {
		JsonObject inWorld = world.find("worlds", "id", data.get(RequestActionAuthenticationCreateCharacter.PARAMETER_WORLD_ID));
		for (JsonObject character : world.charactersOf(session.player)) {
			if (inWorld != null && character.get("world_id").equals(inWorld.get("id"))) {
				inWorld = null;
			}
		}
		if (inWorld == null) {
			session.error("No new character in this world");
		} else {
			JsonObject created = createCharacter(session.player, inWorld);
			session.send(MessageUpdateAuthenticationCharacterCreated.TYPE, object("id", created.get("character_id"), "world_id", created.get("world_id")));
		}
	}

	private void selectCharacter(Session session, JsonObject data) throws IOException {
		JsonObject selected = world.find("characters", "character_id", data.get(RequestActionAuthenticationSelectCharacter.PARAMETER_CHARACTER_ID));
		if (selected == null || integer(selected, "player_id") != integer(session.player, "player_id")
				|| !selected.get("world_id").equals(data.get(RequestActionAuthenticationSelectCharacter.PARAMETER_WORLD_ID))) {
			session.error("Character not found in this world");
		} else {
			session.character = selected;
			session.send(MessageUpdateAuthenticationCharacterSelected.TYPE, object("map_name", world.root.get("map_name")));
		}
	}

	/** A new character of the player in the world, with one village (see World#newVillage). */
	private JsonObject createCharacter(JsonObject player, JsonObject inWorld) {
		JsonObject character = object("character_id", world.nextId(), "player_id", player.get("player_id"), "world_id", inWorld.get("id"),
				"character_name", player.get("name"), "rank", 0, "gold_coins", 0, "premium", 0, "tribe_id", 0, "tutorial", true,
				"tutorial_task", 0, "beginner_protection", 1, "beginner_protection_extendable", true, "groups", new JsonArray(),
				"village_groups", new JsonObject(), "achievements", new JsonArray());
		world.root.getAsJsonArray("characters").add(character);
		world.newVillage(character);
		return character;
	}

	private JsonObject recommendedWorld() {
		JsonObject recommended = world.root.getAsJsonArray("worlds").get(0).getAsJsonObject();
		for (JsonElement each : world.root.getAsJsonArray("worlds")) {
			if (integer(each.getAsJsonObject(), "recommended") > integer(recommended, "recommended")) {
				recommended = each.getAsJsonObject();
			}
		}
		return recommended;
	}

	private static boolean hasToken(JsonObject player, JsonElement token) {
		return player.has("token") && player.get("token").equals(token);
	}
}
