// Part of the game server stand-in (GameServerStandIn): requests about one of the selected
// character's villages (named by village_id): its data, build queue, units and recruiting,
// timeline, hospital and academy, and the build actions.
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
import com.soldelin.tw2.network.messages.MessageSnapshotTimelineEvents;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingJobCancelled;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingUpgrading;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalPatients;
import com.soldelin.tw2.network.requests.RequestActionBuildingCancelJob;
import com.soldelin.tw2.network.requests.RequestActionBuildingUpgrade;
import com.soldelin.tw2.network.requests.RequestActionHospitalGetPatients;
import com.soldelin.tw2.network.requests.RequestDataAcademyGetInfo;
import com.soldelin.tw2.network.requests.RequestDataBuildingGetQueue;
import com.soldelin.tw2.network.requests.RequestDataUnitGetUnitInfo;
import com.soldelin.tw2.network.requests.RequestDataVillageGetVillage;
import com.soldelin.tw2.network.requests.RequestSnapshotTimelineListEvents;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class VillageRequests extends Requests {

	private static final Set<String> TYPES = new HashSet<String>(Arrays.asList(RequestDataVillageGetVillage.TYPE,
			RequestDataBuildingGetQueue.TYPE, RequestDataUnitGetUnitInfo.TYPE, RequestSnapshotTimelineListEvents.TYPE,
			RequestActionHospitalGetPatients.TYPE, RequestDataAcademyGetInfo.TYPE, RequestActionBuildingUpgrade.TYPE,
			RequestActionBuildingCancelJob.TYPE));

	VillageRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		if (!TYPES.contains(type)) {
			return false;
		}
		if (!playing(session)) {
			return true;
		}
		JsonObject village = world.find("villages", "id", data.get(RequestDataVillageGetVillage.PARAMETER_VILLAGE_ID));
		if (village == null || integer(village, "character_id") != integer(session.character, "character_id")) {
			session.error("Not your village");
			return true;
		}
		JsonElement villageId = village.get("id");
		JsonArray queue = village.getAsJsonArray("queue");
		switch (type) {
			case RequestDataVillageGetVillage.TYPE:
				JsonObject buildings = new JsonObject();
				for (Map.Entry<String, JsonElement> building : village.getAsJsonObject("buildings").entrySet()) {
					buildings.add(building.getKey(), object("level", building.getValue()));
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
			case RequestActionBuildingUpgrade.TYPE:
				upgrade(session, village, string(data, RequestActionBuildingUpgrade.PARAMETER_BUILDING));
				break;
			default:
				cancelJob(session, village, integer(data, RequestActionBuildingCancelJob.PARAMETER_JOB_ID));
		}
		return true;
	}

	/**
	 * A job for the next level of the building: after the jobs before it, taking
	 * build_seconds_per_level for each level.
	 */
	private void upgrade(Session session, JsonObject village, String building) throws IOException {
		JsonArray queue = village.getAsJsonArray("queue");
		if (building == null || !world.root.getAsJsonObject("game_data").getAsJsonObject("buildings").has(building)) {
			session.error("Unknown building");
			return;
		}
		if (queue.size() >= integer(village, "unlocked_slots")) {
			session.error("The build queue is full");
			return;
		}
		int level = integer(village.getAsJsonObject("buildings"), building) + 1;
		int start = now();
		for (JsonElement job : queue) {
			if (building.equals(string(job.getAsJsonObject(), "building"))) {
				level = integer(job.getAsJsonObject(), "level") + 1;
			}
			start = integer(job.getAsJsonObject(), "time_completed");
		}
		JsonObject job = object("id", world.nextId(), "building", building, "level", level,
				"time_completed", start + level * integer(world.root, "build_seconds_per_level"));
		queue.add(job);
		session.send(MessageUpdateBuildingUpgrading.TYPE, object("village_id", village.get("id"), "job", job));
	}

	/** The jobs after the cancelled one move up by its time; those of its building go one level down. */
	private void cancelJob(Session session, JsonObject village, int jobId) throws IOException {
		JsonArray queue = village.getAsJsonArray("queue");
		for (int i = 0; i < queue.size(); i++) {
			JsonObject job = queue.get(i).getAsJsonObject();
			if (integer(job, "id") == jobId) {
				queue.remove(i);
				int saved = integer(job, "time_completed") - (i == 0 ? now() : integer(queue.get(i - 1).getAsJsonObject(), "time_completed"));
				for (int later = i; later < queue.size(); later++) {
					JsonObject next = queue.get(later).getAsJsonObject();
					next.addProperty("time_completed", integer(next, "time_completed") - saved);
					if (string(next, "building").equals(string(job, "building"))) {
						next.addProperty("level", integer(next, "level") - 1);
					}
				}
				session.send(MessageUpdateBuildingJobCancelled.TYPE, object("village_id", village.get("id"), "job", job));
				return;
			}
		}
		session.error("No such job");
	}
}
