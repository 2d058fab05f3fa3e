// Part of the game server stand-in (GameServerStandIn): recruiting in one of the selected
// character's villages: a recruitment in the barracks or the academy, and the cancel and the
// instant completion of a job of the barracks', academy's or preceptory's queue.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.now;
import static com.soldelin.standin.World.object;
import static com.soldelin.standin.World.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageUpdateAcademyRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateAcademyRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateBarracksRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateBarracksRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdatePreceptoryRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateUnitRecruitJobFinished;
import com.soldelin.tw2.network.messages.MessageUpdateVillageArmyChanged;
import com.soldelin.tw2.network.requests.RequestActionAcademyCancelRecruitJob;
import com.soldelin.tw2.network.requests.RequestActionAcademyCompleteInstantly;
import com.soldelin.tw2.network.requests.RequestActionAcademyRecruit;
import com.soldelin.tw2.network.requests.RequestActionBarracksCancelRecruitJob;
import com.soldelin.tw2.network.requests.RequestActionBarracksCompleteInstantly;
import com.soldelin.tw2.network.requests.RequestActionBarracksRecruit;
import com.soldelin.tw2.network.requests.RequestActionPreceptoryCancelRecruitJob;
import com.soldelin.tw2.network.requests.RequestActionPreceptoryCompleteInstantly;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class RecruitingRequests extends OwnVillageRequests {

	/** The building whose queue each recruitment joins, and the message that tells it. */
	private static final Map<String, String[]> RECRUITS = new HashMap<String, String[]>();

	/** The building whose queue each cancel request acts on, and the message that tells it. */
	private static final Map<String, String[]> CANCELS = new HashMap<String, String[]>();
	/** The building whose queue each instant completion acts on. */
	private static final Map<String, String> COMPLETIONS = new HashMap<String, String>();

	static {
		RECRUITS.put(RequestActionBarracksRecruit.TYPE, new String[]{"barracks", MessageUpdateBarracksRecruitJobCreated.TYPE});
		RECRUITS.put(RequestActionAcademyRecruit.TYPE, new String[]{"academy", MessageUpdateAcademyRecruitJobCreated.TYPE});
		CANCELS.put(RequestActionBarracksCancelRecruitJob.TYPE, new String[]{"barracks", MessageUpdateBarracksRecruitJobCanceled.TYPE});
		CANCELS.put(RequestActionAcademyCancelRecruitJob.TYPE, new String[]{"academy", MessageUpdateAcademyRecruitJobCanceled.TYPE});
		CANCELS.put(RequestActionPreceptoryCancelRecruitJob.TYPE, new String[]{"preceptory", MessageUpdatePreceptoryRecruitJobCanceled.TYPE});
		COMPLETIONS.put(RequestActionBarracksCompleteInstantly.TYPE, "barracks");
		COMPLETIONS.put(RequestActionAcademyCompleteInstantly.TYPE, "academy");
		COMPLETIONS.put(RequestActionPreceptoryCompleteInstantly.TYPE, "preceptory");
	}

	RecruitingRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		if (!RECRUITS.containsKey(type) && !CANCELS.containsKey(type) && !COMPLETIONS.containsKey(type)) {
			return false;
		}
		JsonObject village = playingIn(session, data);
		if (village == null) {
			return true;
		}
		if (RECRUITS.containsKey(type)) {
			recruit(session, village, RECRUITS.get(type), string(data, RequestActionBarracksRecruit.PARAMETER_UNIT_TYPE),
					integer(data, RequestActionBarracksRecruit.PARAMETER_AMOUNT));
			return true;
		}
		String building = CANCELS.containsKey(type) ? CANCELS.get(type)[0] : COMPLETIONS.get(type);
		JsonArray jobs = village.getAsJsonObject("recruiting").getAsJsonArray(building);
		int jobId = integer(data, "job_id");
		for (int i = 0; i < jobs.size(); i++) {
			JsonObject job = jobs.get(i).getAsJsonObject();
			if (integer(job, "job_id") == jobId) {
				if (CANCELS.containsKey(type)) {
					cancel(session, village, jobs, i, CANCELS.get(type)[1]);
				} else if (payCrowns(session, price("premium_instant_recruit"))) {
					end(session, village, jobs, i, integer(job, "amount"));
					session.send(MessageUpdateUnitRecruitJobFinished.TYPE, object("village_id", village.get("id"), "job_id", jobId,
							"unit_type", job.get("unit_type")));
				}
				return true;
			}
		}
		session.error("No such job");
		return true;
	}

	/**
	 * A job for the amount of a unit of the building (barracks or academy), after the jobs of the
	 * building's queue before it, one unit each of the unit's build_time, paid with the unit's
	 * costs times the amount. Refused for a unit of another building, one above the building's
	 * level and when the village cannot pay.
	 *
	 * @param recruits the building, and the message that tells the job
	 */
	private void recruit(Session session, JsonObject village, String[] recruits, String unit, int amount) throws IOException {
		String building = recruits[0];
		JsonObject units = world.root.getAsJsonObject("game_data").getAsJsonObject("units");
		if (unit == null || !units.has(unit) || !building.equals(string(units.getAsJsonObject(unit), "building")) || amount <= 0) {
			session.error("The " + building + " does not recruit that");
			return;
		}
		JsonObject info = units.getAsJsonObject(unit);
		if (integer(village.getAsJsonObject("buildings"), building) < integer(info, "required_level")) {
			session.error("The " + building + "'s level is too low");
			return;
		}
		if (!pay(session, village, info, amount)) {
			return;
		}
		JsonArray jobs = village.getAsJsonObject("recruiting").getAsJsonArray(building);
		int start = jobs.size() == 0 ? now() : Math.max(now(), integer(jobs.get(jobs.size() - 1).getAsJsonObject(), "time_completed"));
		int timePerUnit = integer(info, "build_time");
		JsonObject job = object("job_id", world.nextId(), "unit_type", unit, "amount", amount, "recruited", 0, "start_time", start,
				"time_completed", start + amount * timePerUnit, "time_per_unit", timePerUnit);
		jobs.add(job);
		JsonObject created = job.deepCopy();
		created.add("village_id", village.get("id"));
		session.send(recruits[1], created);
	}

	/** The units recruited so far join the village; the costs of the others come back. */
	private void cancel(Session session, JsonObject village, JsonArray jobs, int index, String canceled) throws IOException {
		JsonObject job = jobs.get(index).getAsJsonObject();
		int recruited = Math.max(0, Math.min(integer(job, "amount"), (now() - integer(job, "start_time")) / integer(job, "time_per_unit")));
		end(session, village, jobs, index, recruited);
		refund(session, village, world.root.getAsJsonObject("game_data").getAsJsonObject("units").getAsJsonObject(string(job, "unit_type")),
				integer(job, "amount") - recruited);
		session.send(canceled, object("village_id", village.get("id"), "job_id", job.get("job_id")));
	}

	/**
	 * The job leaves its queue now with the units that join the village, and the jobs after it
	 * move up by the time it would still have taken.
	 */
	private void end(Session session, JsonObject village, JsonArray jobs, int index, int joining) throws IOException {
		JsonObject job = jobs.remove(index).getAsJsonObject();
		VillageRequests.moveUp(jobs, index, integer(job, "time_completed") - Math.max(now(), integer(job, "start_time")));
		JsonObject units = village.getAsJsonObject("units");
		units.addProperty(string(job, "unit_type"), integer(units, string(job, "unit_type")) + joining);
		session.send(MessageUpdateVillageArmyChanged.TYPE, object("village_id", village.get("id")));
	}
}
