// Part of the game server stand-in (GameServerStandIn): the world that it plays, read from
// game-world.json beside it, and the JSON helpers that its request parts share. Times in the file
// count in seconds from the server's start; here they are seconds of the epoch.
package com.soldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingLevelChanged;
import com.soldelin.tw2.network.messages.MessageUpdateUnitRecruitJobFinished;
import com.soldelin.tw2.network.messages.MessageUpdateVillageArmyChanged;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class World {

	/** Seconds that the world's clock is ahead of this machine's: see {@link GameServerStandIn#passTime}. */
	private static volatile int ahead;
	/** This machine's time in milliseconds at which the world's clock was stopped, or 0 while it runs. */
	private static volatile long stoppedAt;
	/** The whole world, as the file has it. */
	final JsonObject root;
	private final int startTime;
	/** The armies, spies and transports on their way. */
	final Movements movements = new Movements(this);

	World(String json) {
		ahead = 0;
		stoppedAt = 0;
		startTime = now();
		root = JsonParser.parseString(json).getAsJsonObject();
		for (JsonElement report : root.getAsJsonArray("reports")) {
			shiftTime(report.getAsJsonObject(), "time_created");
		}
		for (JsonElement tribe : root.getAsJsonArray("tribes")) {
			for (JsonElement news : tribe.getAsJsonObject().getAsJsonArray("news")) {
				shiftTime(news.getAsJsonObject(), "time_posted");
			}
			for (JsonElement entry : tribe.getAsJsonObject().getAsJsonArray("log")) {
				shiftTime(entry.getAsJsonObject(), "event_time");
			}
		}
		for (JsonElement element : root.getAsJsonArray("villages")) {
			JsonObject village = element.getAsJsonObject();
			if (village.has("queue")) {
				shiftTime(village, "res_last_update");
				for (JsonElement job : village.getAsJsonArray("queue")) {
					shiftTime(job.getAsJsonObject(), "start_time");
					shiftTime(job.getAsJsonObject(), "time_completed");
				}
				for (Map.Entry<String, JsonElement> queue : village.getAsJsonObject("recruiting").entrySet()) {
					for (JsonElement job : queue.getValue().getAsJsonArray()) {
						shiftTime(job.getAsJsonObject(), "start_time");
						shiftTime(job.getAsJsonObject(), "time_completed");
					}
				}
			}
		}
		for (String movements : new String[]{"transports", "spy_commands"}) {
			for (JsonElement movement : root.has(movements) ? root.getAsJsonArray(movements) : new JsonArray()) {
				shiftTime(movement.getAsJsonObject(), "time_start");
				shiftTime(movement.getAsJsonObject(), "time_completed");
			}
		}
	}

	/**
	 * Brings the world up to now: what has come due since the last request happens.
	 *
	 * @return what the owners of the villages are told of it: {character_id, type, data} each
	 */
	List<JsonObject> advance() {
		List<JsonObject> told = new ArrayList<JsonObject>();
		for (JsonElement village : root.getAsJsonArray("villages")) {
			if (village.getAsJsonObject().has("queue")) {
				finishDueJobs(village.getAsJsonObject(), told);
			}
		}
		movements.arrive(told);
		return told;
	}

	/**
	 * Finished build jobs raise their building's level; finished recruitments join the units.
	 * Each is told as the client hears it: Building/levelChanged; Unit/recruitJobFinished and
	 * Village/armyChanged.
	 */
	private void finishDueJobs(JsonObject village, List<JsonObject> told) {
		int now = now();
		JsonElement owner = village.get("character_id");
		JsonArray queue = village.getAsJsonArray("queue");
		while (queue.size() > 0 && integer(queue.get(0).getAsJsonObject(), "time_completed") <= now) {
			JsonObject job = queue.remove(0).getAsJsonObject();
			village.getAsJsonObject("buildings").add(string(job, "building"), job.get("level"));
			told.add(object("character_id", owner, "type", MessageUpdateBuildingLevelChanged.TYPE, "data", object("village_id", village.get("id"),
					"building", job.get("building"), "level", job.get("level"), "change", 1)));
		}
		JsonObject units = village.getAsJsonObject("units");
		for (Map.Entry<String, JsonElement> jobs : village.getAsJsonObject("recruiting").entrySet()) {
			for (Iterator<JsonElement> iterator = jobs.getValue().getAsJsonArray().iterator(); iterator.hasNext(); ) {
				JsonObject job = iterator.next().getAsJsonObject();
				if (integer(job, "time_completed") <= now) {
					iterator.remove();
					units.addProperty(string(job, "unit_type"), integer(units, string(job, "unit_type")) + integer(job, "amount"));
					told.add(object("character_id", owner, "type", MessageUpdateUnitRecruitJobFinished.TYPE, "data", object("village_id", village.get("id"),
							"job_id", job.get("job_id"), "unit_type", job.get("unit_type"))));
					told.add(object("character_id", owner, "type", MessageUpdateVillageArmyChanged.TYPE, "data", object("village_id", village.get("id"))));
				}
			}
		}
	}

	Iterable<JsonObject> charactersOf(JsonObject player) {
		return having("characters", "player_id", player.get("player_id"));
	}

	Iterable<JsonObject> villagesOf(JsonObject character) {
		return having("villages", "character_id", character.get("character_id"));
	}

	/** A village for the character, from the world's template new_village, at the first free place from the map's middle on. */
	JsonObject newVillage(JsonObject character) {
		JsonObject village = root.getAsJsonObject("new_village").deepCopy();
		int place = 0;
		while (isTaken(GameServerStandIn.MAP_TILES / 2 + place % 10 * 3, GameServerStandIn.MAP_TILES / 2 + place / 10 * 3)) {
			place++;
		}
		JsonObject recruiting = object("barracks", new JsonArray(), "academy", new JsonArray(), "preceptory", new JsonArray());
		JsonObject placed = object("id", nextId(), "name", string(character, "character_name") + "'s village",
				"x", GameServerStandIn.MAP_TILES / 2 + place % 10 * 3, "y", GameServerStandIn.MAP_TILES / 2 + place / 10 * 3,
				"character_id", character.get("character_id"), "res_last_update", now(),
				"queue", new JsonArray(), "recruiting", recruiting, "patients", new JsonArray());
		for (Map.Entry<String, JsonElement> field : placed.entrySet()) {
			village.add(field.getKey(), field.getValue());
		}
		root.getAsJsonArray("villages").add(village);
		return village;
	}

	private boolean isTaken(int x, int y) {
		for (JsonElement village : root.getAsJsonArray("villages")) {
			if (integer(village.getAsJsonObject(), "x") == x && integer(village.getAsJsonObject(), "y") == y) {
				return true;
			}
		}
		return false;
	}

	/** The entries of the world's list whose key has the value. */
	List<JsonObject> having(String list, String key, JsonElement value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : root.getAsJsonArray(list)) {
			if (element.getAsJsonObject().has(key) && element.getAsJsonObject().get(key).equals(value)) {
				found.add(element.getAsJsonObject());
			}
		}
		return found;
	}

	/** The first entry of the world's list whose key has the value, or null. */
	JsonObject find(String list, String key, JsonElement value) {
		List<JsonObject> found = having(list, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** A copy of the part of the game data. */
	JsonObject gameData(String part) {
		return root.getAsJsonObject("game_data").getAsJsonObject(part).deepCopy();
	}

	int nextId() {
		int id = integer(root, "next_id");
		root.addProperty("next_id", id + 1);
		return id;
	}

	private void shiftTime(JsonObject object, String key) {
		object.addProperty(key, startTime + integer(object, key));
	}

	static int now() {
		return (int) ((stoppedAt != 0 ? stoppedAt : System.currentTimeMillis()) / 1000) + ahead;
	}

	/** The world's clock stops, and moves on only as time is passed. */
	static void stop() {
		stoppedAt = System.currentTimeMillis();
	}

	/** The world's clock moves on by the seconds. */
	static void pass(int seconds) {
		ahead += seconds;
	}

	/** An object of the keys and values given in turn. */
	static JsonObject object(Object... keysAndValues) {
		JsonObject object = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			JsonElement element;
			if (value == null) {
				element = JsonNull.INSTANCE;
			} else if (value instanceof JsonElement) {
				element = (JsonElement) value;
			} else if (value instanceof Number) {
				element = new JsonPrimitive((Number) value);
			} else if (value instanceof Boolean) {
				element = new JsonPrimitive((Boolean) value);
			} else {
				element = new JsonPrimitive(value.toString());
			}
			object.add((String) keysAndValues[i], element);
		}
		return object;
	}

	static int integer(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? 0 : value.getAsInt();
	}

	static String string(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}
}
