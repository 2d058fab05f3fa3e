// Part of the game server stand-in (GameServerStandIn): the base of the parts whose requests act on
// one of the selected character's villages (named by village_id) and pay with its resources, as the
// game data's costs ask, or with the character's crowns (premium).
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.now;
import static com.soldelin.standin.World.object;

import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageSnapshotCharacterInfo;
import com.soldelin.tw2.network.messages.MessageUpdateVillageResourcesChanged;

import java.io.IOException;

abstract class OwnVillageRequests extends Requests {

	static final String[] RESOURCES = {"wood", "clay", "iron", "food"};
	private static final double SECONDS_PER_HOUR = 3600;

	private final CharacterRequests characters;

	OwnVillageRequests(GameServerStandIn server) {
		super(server);
		characters = new CharacterRequests(server);
	}

	/**
	 * The selected character's village that the request names, once the session plays (see
	 * {@link #playing}); else the client is told why and null.
	 */
	protected JsonObject playingIn(Session session, JsonObject data) throws IOException {
		if (!playing(session)) {
			return null;
		}
		JsonObject village = world.find("villages", "id", data.get("village_id"));
		if (village == null || integer(village, "character_id") != integer(session.character, "character_id")) {
			session.error("Not your village");
			return null;
		}
		return village;
	}

	/** The value of the key for the level, as the client's level scale has it: base * key_factor ^ (level - 1), rounded. */
	static int levelScale(JsonObject data, String key, int level) {
		return (int) Math.round(data.get(key).getAsDouble() * Math.pow(data.get(key + "_factor").getAsDouble(), level - 1));
	}

	/** The costs of a building's level: its wood, clay, iron and food scaled to the level. */
	JsonObject buildingCosts(String building, int level) {
		JsonObject info = world.root.getAsJsonObject("game_data").getAsJsonObject("buildings").getAsJsonObject(building);
		JsonObject costs = new JsonObject();
		for (String resource : RESOURCES) {
			costs.addProperty(resource, levelScale(info, resource, level));
		}
		return costs;
	}

	/**
	 * Takes the costs, times the count, from the village's resources and tells the client; if the
	 * village has less of one, nothing is taken and the client is told that.
	 */
	protected boolean pay(Session session, JsonObject village, JsonObject costs, int count) throws IOException {
		JsonObject resources = bringUpToNow(world, village);
		for (String resource : RESOURCES) {
			if (costs.get(resource).getAsDouble() * count > resources.get(resource).getAsDouble()) {
				session.error("Not enough resources");
				return false;
			}
		}
		change(session, village, costs, -count);
		return true;
	}

	/** Gives the costs, times the count, back to the village, up to its storage, and tells the client. */
	protected void refund(Session session, JsonObject village, JsonObject costs, int count) throws IOException {
		bringUpToNow(world, village);
		change(session, village, costs, count);
	}

	private void change(Session session, JsonObject village, JsonObject costs, int count) throws IOException {
		JsonObject resources = village.getAsJsonObject("resources");
		for (String resource : RESOURCES) {
			double amount = resources.get(resource).getAsDouble() + costs.get(resource).getAsDouble() * count;
			resources.addProperty(resource, Math.min(capacity(world, village, resource), amount));
		}
		session.send(MessageUpdateVillageResourcesChanged.TYPE, resourcesChanged(village));
	}

	/** The village's resources as Village/resourcesChanged tells them. */
	static JsonObject resourcesChanged(JsonObject village) {
		return object("villageId", village.get("id"), "resources", village.get("resources"),
				"res_last_update", village.get("res_last_update"), "production_rates", village.get("production_rates"),
				"storage", village.get("storage"), "loyalty", village.get("loyalty"));
	}

	/**
	 * The village's resources as they are now, as the client's rules grow them: by the hourly
	 * production since res_last_update up to the storage (food up to the farm's capacity), and its
	 * loyalty by one an hour times the world's speed up to 100; kept with res_last_update now.
	 */
	static JsonObject bringUpToNow(World world, JsonObject village) {
		double hours = (now() - integer(village, "res_last_update")) / SECONDS_PER_HOUR;
		JsonObject resources = village.getAsJsonObject("resources");
		JsonObject rates = village.getAsJsonObject("production_rates");
		for (String resource : RESOURCES) {
			double amount = resources.get(resource).getAsDouble() + rates.get(resource).getAsDouble() * hours;
			resources.addProperty(resource, Math.min(capacity(world, village, resource), amount));
		}
		double speed = world.root.getAsJsonObject("world_config").get("speed").getAsDouble();
		village.addProperty("loyalty", Math.min(100, village.get("loyalty").getAsDouble() + hours * speed));
		village.addProperty("res_last_update", now());
		return resources;
	}

	/** What the village can hold of the resource: its storage, or for food its farm's capacity. */
	static double capacity(World world, JsonObject village, String resource) {
		if (!"food".equals(resource)) {
			return integer(village, "storage");
		}
		int farm = integer(village.getAsJsonObject("buildings"), "farm");
		return levelScale(world.root.getAsJsonObject("game_data").getAsJsonObject("base_data"), "farm_capacity", farm);
	}

	/** The price of a premium item of the game data's premium part. */
	int price(String item) {
		return integer(world.root.getAsJsonObject("game_data").getAsJsonObject("premium"), item);
	}

	/**
	 * Takes the price from the character's crowns and tells the client the character's info; if it
	 * has fewer, nothing is taken and the client is told that.
	 */
	protected boolean payCrowns(Session session, int price) throws IOException {
		int premium = integer(session.character, "premium");
		if (price > premium) {
			session.error("Not enough crowns");
			return false;
		}
		session.character.addProperty("premium", premium - price);
		session.send(MessageSnapshotCharacterInfo.TYPE, characters.characterInfo(session.character));
		return true;
	}
}
