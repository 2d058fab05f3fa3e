// Part of the game server stand-in (GameServerStandIn): requests about one of the selected
// character's villages (named by village_id): its data, build queue, units and recruiting,
// timeline, hospital and academy, its spies' missions and transports, and the build actions; a
// build queue slot more, bought with crowns.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.now;
import static com.soldelin.standin.World.object;
import static com.soldelin.standin.World.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageDataAcademyInfo;
import com.soldelin.tw2.network.messages.MessageDataBuildingQueue;
import com.soldelin.tw2.network.messages.MessageDataVillageUnitInfo;
import com.soldelin.tw2.network.messages.MessageDataVillageVillage;
import com.soldelin.tw2.network.messages.MessageSnapshotScoutingInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotTimelineEvents;
import com.soldelin.tw2.network.messages.MessageSnapshotTransportList;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingJobCancelled;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingLevelChanged;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingUpgrading;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalPatients;
import com.soldelin.tw2.network.messages.MessageUpdateVillageAddOneBuildQueueSlot;
import com.soldelin.tw2.network.requests.RequestActionBuildingCancelJob;
import com.soldelin.tw2.network.requests.RequestActionBuildingCompleteInstantly;
import com.soldelin.tw2.network.requests.RequestActionBuildingUpgrade;
import com.soldelin.tw2.network.requests.RequestActionHospitalGetPatients;
import com.soldelin.tw2.network.requests.RequestActionVillageBuyBuildQueueSlot;
import com.soldelin.tw2.network.requests.RequestDataAcademyGetInfo;
import com.soldelin.tw2.network.requests.RequestDataBuildingGetQueue;
import com.soldelin.tw2.network.requests.RequestDataUnitGetUnitInfo;
import com.soldelin.tw2.network.requests.RequestDataVillageGetVillage;
import com.soldelin.tw2.network.requests.RequestSnapshotScoutingGetInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotTimelineListEvents;
import com.soldelin.tw2.network.requests.RequestSnapshotTradingGetTransports;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class VillageRequests extends OwnVillageRequests {

	private static final Set<String> TYPES = new HashSet<String>(Arrays.asList(RequestDataVillageGetVillage.TYPE,
			RequestDataBuildingGetQueue.TYPE, RequestDataUnitGetUnitInfo.TYPE, RequestSnapshotTimelineListEvents.TYPE,
			RequestActionHospitalGetPatients.TYPE, RequestDataAcademyGetInfo.TYPE, RequestActionBuildingUpgrade.TYPE,
			RequestActionBuildingCancelJob.TYPE, RequestActionBuildingCompleteInstantly.TYPE, RequestSnapshotScoutingGetInfo.TYPE,
			RequestSnapshotTradingGetTransports.TYPE, RequestActionVillageBuyBuildQueueSlot.TYPE));

	VillageRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		if (!TYPES.contains(type)) {
			return false;
		}
		JsonObject village = playingIn(session, data);
		if (village == null) {
			return true;
		}
		JsonElement villageId = village.get("id");
		JsonArray queue = village.getAsJsonArray("queue");
		switch (type) {
			case RequestDataVillageGetVillage.TYPE:
				JsonObject buildings = new JsonObject();
				for (Map.Entry<String, JsonElement> building : village.getAsJsonObject("buildings").entrySet()) {
					buildings.add(building.getKey(), object("level", building.getValue(), "researches", researches(building.getKey(), building.getValue().getAsInt())));
				}
				session.send(MessageDataVillageVillage.TYPE, object("villageId", villageId, "name", village.get("name"),
						"x", village.get("x"), "y", village.get("y"), "loyalty", village.get("loyalty"),
						"resources", village.get("resources"), "production_rates", village.get("production_rates"),
						"storage", village.get("storage"), "res_last_update", village.get("res_last_update"),
						"effects", new JsonArray(), "buildings", buildings));
				break;
			case RequestDataBuildingGetQueue.TYPE:
				session.send(MessageDataBuildingQueue.TYPE, object("village_id", villageId, "unlocked_slots", village.get("unlocked_slots"), "queue", queue));
				break;
			case RequestDataUnitGetUnitInfo.TYPE:
				JsonObject units = new JsonObject();
				for (String unit : world.root.getAsJsonObject("game_data").getAsJsonObject("units").keySet()) {
					units.add(unit, object("in_town", integer(village.getAsJsonObject("units"), unit)));
				}
				JsonObject queues = village.getAsJsonObject("recruiting").deepCopy();
				for (Map.Entry<String, JsonElement> jobs : queues.entrySet()) {
					for (JsonElement job : jobs.getValue().getAsJsonArray()) {
						job.getAsJsonObject().add("village_id", villageId);
					}
				}
				session.send(MessageDataVillageUnitInfo.TYPE, object("village_id", villageId, "available_units", units, "queues", queues));
				break;
			case RequestSnapshotTimelineListEvents.TYPE:
				JsonArray events = new JsonArray();
				for (JsonElement job : queue) {
					events.add(object("id", job.getAsJsonObject().get("id"), "time", job.getAsJsonObject().get("time_completed"),
							"type", "build", "building_type", job.getAsJsonObject().get("building")));
				}
				for (Map.Entry<String, JsonElement> jobs : village.getAsJsonObject("recruiting").entrySet()) {
					for (JsonElement job : jobs.getValue().getAsJsonArray()) {
						events.add(object("id", job.getAsJsonObject().get("job_id"), "time", job.getAsJsonObject().get("time_completed"),
								"type", "recruit", "unit_type", job.getAsJsonObject().get("unit_type")));
					}
				}
				world.movements.addTimelineEvents(village, events);
				session.send(MessageSnapshotTimelineEvents.TYPE, object("village_id", villageId, "events", events));
				break;
			case RequestActionHospitalGetPatients.TYPE:
				int bedsInUse = 0;
				for (JsonElement patient : village.getAsJsonArray("patients")) {
					bedsInUse += integer(patient.getAsJsonObject(), "beds");
				}
				session.send(MessageUpdateHospitalPatients.TYPE, object("village_id", villageId, "beds_in_use", bedsInUse,
						"beds_max", village.get("beds_max"), "patients", village.get("patients")));
				break;
			case RequestDataAcademyGetInfo.TYPE:
				int training = 0;
				int nobles = 0;
				for (JsonObject own : world.villagesOf(session.character)) {
					nobles += integer(own.getAsJsonObject("units"), "snob");
					for (JsonElement job : own.getAsJsonObject("recruiting").getAsJsonArray("academy")) {
						training += integer(job.getAsJsonObject(), "amount");
					}
				}
				session.send(MessageDataAcademyInfo.TYPE, object("nobles_total", nobles + training, "nobles_training", training));
				break;
			case RequestSnapshotScoutingGetInfo.TYPE:
				session.send(MessageSnapshotScoutingInfo.TYPE, object("commands", movements("spy_commands", "start_village_id", villageId)));
				break;
			case RequestSnapshotTradingGetTransports.TYPE:
				JsonArray transports = movements("transports", "start_village_id", villageId);
				JsonArray page = new JsonArray();
				int offset = integer(data, RequestSnapshotTradingGetTransports.PARAMETER_OFFSET);
				for (int i = offset; i < transports.size() && i < offset + integer(data, RequestSnapshotTradingGetTransports.PARAMETER_COUNT); i++) {
					page.add(transports.get(i));
				}
				session.send(MessageSnapshotTransportList.TYPE, object("village_id", villageId, "transports", page));
				break;
			case RequestActionBuildingUpgrade.TYPE:
				JsonElement premium = data.get(RequestActionBuildingUpgrade.PARAMETER_PREMIUM);
				upgrade(session, village, string(data, RequestActionBuildingUpgrade.PARAMETER_BUILDING), premium != null && premium.getAsBoolean());
				break;
			case RequestActionVillageBuyBuildQueueSlot.TYPE:
				if (payCrowns(session, price("premium_build_queue_slot"))) {
					village.addProperty("unlocked_slots", integer(village, "unlocked_slots") + 1);
					session.send(MessageUpdateVillageAddOneBuildQueueSlot.TYPE, object("village_id", villageId, "amountOfSlots", village.get("unlocked_slots")));
				}
				break;
			case RequestActionBuildingCompleteInstantly.TYPE:
				completeInstantly(session, village, integer(data, RequestActionBuildingCompleteInstantly.PARAMETER_JOB_ID));
				break;
			default:
				cancelJob(session, village, integer(data, RequestActionBuildingCancelJob.PARAMETER_JOB_ID));
		}
		return true;
	}

	/**
	 * The researches of the building that the game data names, each unlocked (and active) from
	 * its required level of the building.
	 */
	private JsonObject researches(String building, int level) {
		JsonObject researches = new JsonObject();
		for (Map.Entry<String, JsonElement> research : world.root.getAsJsonObject("game_data").getAsJsonObject("research").entrySet()) {
			JsonObject info = research.getValue().getAsJsonObject();
			if (building.equals(string(info, "building"))) {
				boolean unlocked = level >= integer(info, "required_level");
				researches.add(research.getKey(), object("active", unlocked, "unlocked", unlocked, "required_level", info.get("required_level")));
			}
		}
		return researches;
	}

	/** The entries of the world's list (if it has one) whose key is the village, by their id. */
	private JsonArray movements(String list, String key, JsonElement villageId) {
		JsonArray found = new JsonArray();
		if (world.root.has(list)) {
			for (JsonObject movement : world.having(list, key, villageId)) {
				found.add(movement);
			}
		}
		return found;
	}

	/**
	 * A job for the next level of the building, after the jobs before it, taking the building's
	 * build_time for the level. It is paid with the level's costs, or for premium (a build cost
	 * reduction) with crowns instead. Refused past the building's max_level, while the headquarter
	 * is below its required_level, and with the queue full.
	 */
	private void upgrade(Session session, JsonObject village, String building, boolean premium) throws IOException {
		JsonArray queue = village.getAsJsonArray("queue");
		JsonObject buildings = world.root.getAsJsonObject("game_data").getAsJsonObject("buildings");
		if (building == null || !buildings.has(building)) {
			session.error("Unknown building");
			return;
		}
		JsonObject info = buildings.getAsJsonObject(building);
		int level = integer(village.getAsJsonObject("buildings"), building) + 1;
		int start = now();
		for (JsonElement job : queue) {
			if (building.equals(string(job.getAsJsonObject(), "building"))) {
				level = integer(job.getAsJsonObject(), "level") + 1;
			}
			start = integer(job.getAsJsonObject(), "time_completed");
		}
		if (integer(village.getAsJsonObject("buildings"), "headquarter") < integer(info, "required_level")) {
			session.error("The headquarter's level is too low");
		} else if (level > integer(info, "max_level")) {
			session.error("The building has reached its highest level");
		} else if (queue.size() >= integer(village, "unlocked_slots")) {
			session.error("The build queue is full");
		} else if (premium ? payCrowns(session, price("premium_build_cost_reduction")) : pay(session, village, buildingCosts(building, level), 1)) {
			JsonObject job = object("id", world.nextId(), "building", building, "level", level, "start_time", start,
					"time_completed", start + levelScale(info, "build_time", level));
			if (!premium) {
				job.add("paid", buildingCosts(building, level));
			}
			queue.add(job);
			session.send(MessageUpdateBuildingUpgrading.TYPE, object("village_id", village.get("id"), "job", job));
		}
	}

	/**
	 * The running job (the first of the queue) ends now, paid with crowns (free in the tutorial,
	 * which asks for it): its building reaches its level, and the jobs after it move up by the time
	 * saved.
	 */
	private void completeInstantly(Session session, JsonObject village, int jobId) throws IOException {
		JsonArray queue = village.getAsJsonArray("queue");
		if (queue.size() == 0 || integer(queue.get(0).getAsJsonObject(), "id") != jobId) {
			session.error("Only the running job can be completed instantly");
			return;
		}
		if (session.character.has("tutorial") && session.character.get("tutorial").getAsBoolean() || payCrowns(session, price("premium_instant_build"))) {
			JsonObject job = queue.remove(0).getAsJsonObject();
			moveUp(queue, 0, integer(job, "time_completed") - now());
			village.getAsJsonObject("buildings").add(string(job, "building"), job.get("level"));
			session.send(MessageUpdateBuildingLevelChanged.TYPE, object("village_id", village.get("id"), "building", job.get("building"),
					"level", job.get("level"), "change", 1));
		}
	}

	/** The jobs from the index on start and end earlier by the seconds. */
	static void moveUp(JsonArray jobs, int from, int seconds) {
		for (int later = from; later < jobs.size(); later++) {
			JsonObject next = jobs.get(later).getAsJsonObject();
			next.addProperty("start_time", integer(next, "start_time") - seconds);
			next.addProperty("time_completed", integer(next, "time_completed") - seconds);
		}
	}

	/**
	 * The jobs after the cancelled one move up by its time, and those of its building go one level
	 * down. The resources that the job was paid with come back.
	 */
	private void cancelJob(Session session, JsonObject village, int jobId) throws IOException {
		JsonArray queue = village.getAsJsonArray("queue");
		for (int i = 0; i < queue.size(); i++) {
			JsonObject job = queue.get(i).getAsJsonObject();
			if (integer(job, "id") == jobId) {
				queue.remove(i);
				moveUp(queue, i, integer(job, "time_completed") - Math.max(now(), integer(job, "start_time")));
				for (int later = i; later < queue.size(); later++) {
					JsonObject next = queue.get(later).getAsJsonObject();
					if (string(next, "building").equals(string(job, "building"))) {
						next.addProperty("level", integer(next, "level") - 1);
					}
				}
				if (job.has("paid")) {
					refund(session, village, job.getAsJsonObject("paid"), 1);
				}
				session.send(MessageUpdateBuildingJobCancelled.TYPE, object("village_id", village.get("id"), "job", job));
				return;
			}
		}
		session.error("No such job");
	}
}
