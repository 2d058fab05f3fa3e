// Part of the game server stand-in (GameServerStandIn): the armies, spies and transports of the
// world on their way, in the world's lists "commands", "spy_commands" and "transports", each entry
// in the form that the client reads (ModelCommand, ModelSpyCommand, ModelTransport) with what it
// carries. A movement takes movement_seconds_per_field for each field of the straight distance.
// When the world advances, what has arrived happens: an attack takes what its units can carry of
// the target's resources (no defender fights), reports it to both sides and turns back; a support
// stays in the target village; spies report what they saw and turn back; a transport's resources
// go into the target village (reported to both owners), and its merchants turn back. Returning
// armies and spies join their home village's units, with the haul. A movement cancelled on its way
// out turns back (a transport with its resources, which come home). What the characters concerned
// are told of it goes with what the world tells when it advances.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.object;
import static com.soldelin.standin.World.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.soldelin.tw2.network.messages.MessageUpdateCommandSent;
import com.soldelin.tw2.network.messages.MessageUpdateReportNew;
import com.soldelin.tw2.network.messages.MessageUpdateScoutingSent;
import com.soldelin.tw2.network.messages.MessageUpdateTransportArrived;
import com.soldelin.tw2.network.messages.MessageUpdateVillageArmyChanged;
import com.soldelin.tw2.network.messages.MessageUpdateVillageResourcesChanged;

import java.util.List;
import java.util.Map;

final class Movements {

	static final String[] RESOURCES = {"wood", "clay", "iron"};
	private static final String ARMIES = "commands";
	private static final String SPIES = "spy_commands";
	private static final String TRANSPORTS = "transports";
	private static final String FORWARD = "forward";
	private static final String BACK = "back";
	private static final String RETURN = "return";

	private final World world;
	/** What the characters are told of the arrivals that now happen: {character_id, type, data} each. */
	private List<JsonObject> told;

	Movements(World world) {
		this.world = world;
	}

	/** An army from home to target; the units have left home. */
	JsonObject sendArmy(JsonObject home, JsonObject target, String type, JsonObject units) {
		int start = World.now();
		JsonObject command = object("id", world.nextId(), "type", type, "direction", FORWARD, "time_start", start,
				"time_completed", start + travelSeconds(home, target), "icon", 0, "preset_id", 0, "report_id", 0,
				"home", place(home), "target", place(target), "units", units);
		list(ARMIES).add(command);
		return command;
	}

	/** Spies on a mission of the type from home to target; they have left home. */
	JsonObject sendSpies(JsonObject home, JsonObject target, String type, int spies) {
		int start = World.now();
		JsonObject command = object("id", world.nextId(), "type", type, "direction", FORWARD,
				"start_village_id", home.get("id"), "target_village_id", target.get("id"),
				"target_village_x", target.get("x"), "target_village_y", target.get("y"), "time_start", start, "time_completed", start + travelSeconds(home, target), "spies", spies);
		list(SPIES).add(command);
		return command;
	}

	/** Resources from home to target; they have left home. */
	JsonObject sendResources(JsonObject home, JsonObject target, JsonObject resources) {
		int start = World.now();
		JsonObject transport = object("transport_id", world.nextId(), "type", "transport",
				"start_village_id", home.get("id"), "start_x", home.get("x"), "start_y", home.get("y"),
				"target_village_id", target.get("id"), "target_x", target.get("x"), "target_y", target.get("y"),
				"time_start", start, "time_completed", start + travelSeconds(home, target), "resources", resources);
		list(TRANSPORTS).add(transport);
		return transport;
	}

	/**
	 * The character's army, spies or transport of the list (named by the key's id) that is on its
	 * way out turns back where it is now: it is home as long after now as it has been under way,
	 * a transport with its resources. The movement as it was, or null where the character has none
	 * such.
	 */
	JsonObject cancel(String list, String key, JsonElement id, JsonElement characterId) {
		for (JsonElement element : list(list)) {
			JsonObject movement = element.getAsJsonObject();
			JsonElement home = movement.has("home") ? movement.getAsJsonObject("home").get("id") : movement.get("start_village_id");
			if (movement.get(key).equals(id) && !BACK.equals(string(movement, "direction")) && !RETURN.equals(string(movement, "type"))
					&& village(home).get("character_id").equals(characterId)) {
				int now = World.now();
				JsonObject back = movement.deepCopy();
				if (list.equals(TRANSPORTS)) {
					back.addProperty("type", RETURN);
				} else {
					back.addProperty("direction", BACK);
				}
				back.addProperty("time_start", 2 * now - integer(movement, "time_completed"));
				back.addProperty("time_completed", 2 * now - integer(movement, "time_start"));
				list(list).remove(movement);
				list(list).add(back);
				return movement;
			}
		}
		return null;
	}

	/** The armies on their way from or back to the village. */
	JsonArray armiesOf(JsonElement villageId) {
		JsonArray armies = new JsonArray();
		for (JsonElement command : list(ARMIES)) {
			if (command.getAsJsonObject().getAsJsonObject("home").get("id").equals(villageId)) {
				armies.add(command);
			}
		}
		return armies;
	}

	/**
	 * The village's timeline events of armies, as the client files them when they come: those that
	 * return to it, and those that come to it from elsewhere.
	 */
	void addTimelineEvents(JsonObject village, JsonArray events) {
		for (JsonElement element : list(ARMIES)) {
			JsonObject command = element.getAsJsonObject();
			boolean back = BACK.equals(string(command, "direction"));
			if (back && command.getAsJsonObject("home").get("id").equals(village.get("id"))) {
				events.add(object("id", command.get("id"), "time", command.get("time_completed"), "type", "returning_" + string(command, "type"),
						"unit_type", command.getAsJsonObject("target").get("name"), "report_id", command.get("report_id")));
			} else if (!back && command.getAsJsonObject("target").get("id").equals(village.get("id"))) {
				events.add(object("id", command.get("id"), "time", command.get("time_completed"), "type", "incoming_" + string(command, "type"),
						"origin_name", command.getAsJsonObject("home").get("name")));
			}
		}
	}

	/**
	 * What has arrived by now happens, the soonest first, so that a return that is due ends too;
	 * what the characters are told of it joins told.
	 */
	void arrive(List<JsonObject> told) {
		this.told = told;
		int now = World.now();
		while (true) {
			String kind = null;
			JsonObject soonest = null;
			for (String list : new String[] {ARMIES, SPIES, TRANSPORTS}) {
				for (JsonElement element : list(list)) {
					int time = integer(element.getAsJsonObject(), "time_completed");
					if (time <= now && (soonest == null || time < integer(soonest, "time_completed"))) {
						kind = list;
						soonest = element.getAsJsonObject();
					}
				}
			}
			if (soonest == null) {
				return;
			}
			list(kind).remove(soonest);
			if (kind.equals(ARMIES)) {
				armyArrived(soonest);
			} else if (kind.equals(SPIES)) {
				spiesArrived(soonest);
			} else {
				transportArrived(soonest);
			}
		}
	}

	private void armyArrived(JsonObject command) {
		JsonObject home = village(command.getAsJsonObject("home").get("id"));
		JsonObject target = village(command.getAsJsonObject("target").get("id"));
		JsonElement owner = home.get("character_id");
		if (BACK.equals(string(command, "direction"))) {
			join(home, command.getAsJsonObject("units"), owner);
			if (command.has("haul")) {
				receive(home, command.getAsJsonObject("haul"));
			}
		} else if ("support".equals(string(command, "type"))) {
			if (!target.has("support")) {
				target.add("support", new JsonArray());
			}
			target.getAsJsonArray("support").add(object("village_id", home.get("id"), "character_id", owner, "units", command.get("units")));
		} else {
			JsonObject units = command.getAsJsonObject("units");
			JsonObject haul = loot(target, capacity(units));
			int carried = 0;
			for (String resource : RESOURCES) {
				carried += integer(haul, resource);
			}
			JsonObject buildings = target.has("buildings") ? target.getAsJsonObject("buildings") : new JsonObject();
			JsonElement loyalty = target.has("loyalty") ? target.get("loyalty") : new JsonPrimitive(100);
			JsonObject battle = object("attCharacterId", owner, "attUnits", units, "luck", 1, "haul", haul,
					"buildings", object("timber_camp", integer(buildings, "timber_camp"), "clay_pit", integer(buildings, "clay_pit"),
							"iron_mine", integer(buildings, "iron_mine")),
					"loyaltyBefore", loyalty, "loyaltyAfter", loyalty, "wallBefore", integer(buildings, "wall"), "wallAfter", integer(buildings, "wall"),
					"building", null, "buildingBefore", 0, "buildingAfter", 0);
			// No defenders fight: the attackers win without losses.
			int reportId = report(owner, "attack", carried > 0 && carried == capacity(units) ? "full" : "none", 1, "ReportAttack", battle, command);
			if (!target.get("character_id").equals(owner)) {
				report(target.get("character_id"), "defense", null, 3, "ReportAttack", battle, command);
			}
			JsonObject back = turnBack(command, home, target);
			back.addProperty("report_id", reportId);
			back.add("haul", haul);
			list(ARMIES).add(back);
			tell(owner, MessageUpdateCommandSent.TYPE, back);
		}
	}

	private void spiesArrived(JsonObject command) {
		JsonObject home = village(command.get("start_village_id"));
		JsonElement owner = home.get("character_id");
		if (BACK.equals(string(command, "direction"))) {
			join(home, object("spy", integer(command, "spies")), owner);
		} else {
			JsonObject target = village(command.get("target_village_id"));
			JsonObject defender = world.find("characters", "character_id", target.get("character_id"));
			JsonObject attacker = world.find("characters", "character_id", owner);
			report(owner, "scouting", null, 0, "ReportScouting", object("commandType", command.get("type"),
					"isSabotage", "sabotage".equals(string(command, "type")), "defWon", false,
					"attCharacterId", owner, "attCharacterName", attacker == null ? null : attacker.get("character_name"),
					"attVillageId", home.get("id"), "attVillageName", home.get("name"), "attScouts", integer(command, "spies"), "attLosses", 0,
					"defCharacterId", target.get("character_id"), "defCharacterName", defender == null ? null : defender.get("character_name"),
					"defVillageId", target.get("id"), "defVillageName", target.get("name"), "defScouts", 0, "defLosses", 0,
					"defUnitsVillage", target.has("units") ? target.get("units") : new JsonObject(), "defUnitsAway", new JsonObject(),
					"defBuildings", target.has("buildings") ? target.get("buildings") : new JsonObject()), command);
			JsonObject back = turnBack(command, home, target);
			list(SPIES).add(back);
			tell(owner, MessageUpdateScoutingSent.TYPE, back);
		}
	}

	private void transportArrived(JsonObject transport) {
		JsonObject home = village(transport.get("start_village_id"));
		JsonObject target = village(transport.get("target_village_id"));
		if (RETURN.equals(string(transport, "type"))) {
			// only a cancelled transport comes back with resources
			if (transport.has("resources")) {
				receive(home, transport.getAsJsonObject("resources"));
			}
			return;
		}
		JsonElement owner = home.get("character_id");
		JsonObject resources = transport.has("resources") ? transport.getAsJsonObject("resources") : new JsonObject();
		receive(target, resources);
		tell(owner, MessageUpdateTransportArrived.TYPE, object("transport_id", transport.get("transport_id")));
		JsonObject arrived = object("originVillageId", home.get("id"), "originVillageName", home.get("name"),
				"targetVillageId", target.get("id"), "targetVillageName", target.get("name"), "resources", object("wood", integer(resources, "wood"),
						"clay", integer(resources, "clay"), "iron", integer(resources, "iron"), "food", 0));
		report(owner, "trade", null, 0, "ReportTransportArrived", arrived, transport);
		if (!target.get("character_id").equals(owner)) {
			report(target.get("character_id"), "trade", null, 0, "ReportTransportArrived", arrived, transport);
		}
		JsonObject back = turnBack(transport, home, target);
		back.addProperty("type", RETURN);
		back.remove("resources");
		list(TRANSPORTS).add(back);
	}

	/** The same movement on its way home from the target, from its arrival on. */
	private JsonObject turnBack(JsonObject movement, JsonObject home, JsonObject target) {
		JsonObject back = movement.deepCopy();
		back.addProperty("direction", BACK);
		back.addProperty("time_start", integer(movement, "time_completed"));
		back.addProperty("time_completed", integer(movement, "time_completed") + travelSeconds(home, target));
		return back;
	}

	/** Units join the village's own; its owner is told. */
	private void join(JsonObject village, JsonObject units, JsonElement owner) {
		JsonObject own = village.getAsJsonObject("units");
		for (Map.Entry<String, JsonElement> unit : units.entrySet()) {
			own.addProperty(unit.getKey(), integer(own, unit.getKey()) + unit.getValue().getAsInt());
		}
		tell(owner, MessageUpdateVillageArmyChanged.TYPE, object("village_id", village.get("id")));
	}

	/** Resources go into the village, up to its storage; its owner is told. A village without resources takes none. */
	private void receive(JsonObject village, JsonObject resources) {
		if (!village.has("resources")) {
			return;
		}
		JsonObject own = OwnVillageRequests.bringUpToNow(world, village);
		for (String resource : RESOURCES) {
			own.addProperty(resource, Math.min(OwnVillageRequests.capacity(world, village, resource),
					own.get(resource).getAsDouble() + integer(resources, resource)));
		}
		tell(village.get("character_id"), MessageUpdateVillageResourcesChanged.TYPE, OwnVillageRequests.resourcesChanged(village));
	}

	/** What the units carry away of the village's resources, each resource taking its share of the load. */
	private JsonObject loot(JsonObject village, int load) {
		JsonObject haul = object("wood", 0, "clay", 0, "iron", 0);
		if (!village.has("resources")) {
			return haul;
		}
		JsonObject own = OwnVillageRequests.bringUpToNow(world, village);
		for (int i = 0; i < RESOURCES.length; i++) {
			int taken = Math.min((int) own.get(RESOURCES[i]).getAsDouble(), load / (RESOURCES.length - i));
			own.addProperty(RESOURCES[i], own.get(RESOURCES[i]).getAsDouble() - taken);
			haul.addProperty(RESOURCES[i], taken);
			load -= taken;
		}
		tell(village.get("character_id"), MessageUpdateVillageResourcesChanged.TYPE, OwnVillageRequests.resourcesChanged(village));
		return haul;
	}

	private void tell(JsonElement characterId, String type, JsonObject data) {
		told.add(object("character_id", characterId, "type", type, "data", data));
	}

	/** What the units can carry, by the load of each in the game data. */
	private int capacity(JsonObject units) {
		int capacity = 0;
		JsonObject data = world.root.getAsJsonObject("game_data").getAsJsonObject("units");
		for (Map.Entry<String, JsonElement> unit : units.entrySet()) {
			capacity += unit.getValue().getAsInt() * integer(data.getAsJsonObject(unit.getKey()), "load");
		}
		return capacity;
	}

	/**
	 * A report of the type for the character (none for a village without owner), dated at the
	 * movement's arrival, with its details in the world's report form (see ReportRequests); its id.
	 */
	private int report(JsonElement characterId, String type, String haul, int result, String reportType, JsonObject details,
			JsonObject movement) {
		if (characterId == null || characterId.isJsonNull() || characterId.getAsInt() == 0) {
			return 0;
		}
		JsonObject report = object("id", world.nextId(), "character_id", characterId, "time_created", movement.get("time_completed"),
				"type", type, "haul", haul, "read", 0, "favorite", 0, "result", result, "report_type", reportType, reportType, details);
		world.root.getAsJsonArray("reports").add(report);
		tell(characterId, MessageUpdateReportNew.TYPE, object("id", report.get("id"), "type", type, "haul", haul, "read", 0, "favorite", 0));
		return integer(report, "id");
	}

	private int travelSeconds(JsonObject from, JsonObject to) {
		double fields = Math.hypot(integer(to, "x") - integer(from, "x"), integer(to, "y") - integer(from, "y"));
		return (int) Math.ceil(fields * world.root.get("movement_seconds_per_field").getAsDouble());
	}

	private static JsonObject place(JsonObject village) {
		return object("id", village.get("id"), "name", village.get("name"), "x", village.get("x"), "y", village.get("y"));
	}

	private JsonObject village(JsonElement id) {
		return world.find("villages", "id", id);
	}

	/** The world's list of the name, made empty when it has none. */
	private JsonArray list(String name) {
		if (!world.root.has(name)) {
			world.root.add(name, new JsonArray());
		}
		return world.root.getAsJsonArray(name);
	}
}
