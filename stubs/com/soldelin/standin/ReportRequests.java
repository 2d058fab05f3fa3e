// Part of the game server stand-in (GameServerStandIn): the selected character's reports.
//
// A report of the world (world.root's list "reports") is one object, which a part that makes
// reports (e.g. when a command arrives) adds to that list:
//   id            a number from World.nextId()
//   character_id  the character who receives it (a battle gives each side its own report)
//   time_created  seconds of the epoch (World.now()); in game-world.json, seconds from the start
//   type          its kind in the list, a ReportType name: attack, defense, support, scouting, ...
//   haul          "full", "none" or null (no haul)
//   read, favorite  0 or 1
//   result        1 victory, 2 victory with losses, 3 defeat, 0 where there was no battle
//   report_type   the kind of its details, as ModelReportView names them: ReportAttack,
//                 ReportScouting, ReportTradeAccepted, ...
//   <report_type> the details, with the fields of that ModelReportView member, e.g.
//                 "ReportAttack": {attCharacterId, attUnits {unit: amount}, luck, haul {wood,
//                 clay, iron}, buildings {timber_camp, clay_pit, iron_mine}, loyaltyBefore,
//                 loyaltyAfter, wallBefore, wallAfter, building, buildingBefore, buildingAfter};
//                 "ReportScouting": the fields of ModelReportScouting.
// Report/get answers Report/view with id (as a string), type (the report_type), result, haul and
// the details; Report/markRead marks the character's reports read.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.object;
import static com.soldelin.standin.World.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageSnapshotReportList;
import com.soldelin.tw2.network.messages.MessageSnapshotReportView;
import com.soldelin.tw2.network.messages.MessageUpdateReportMarkedRead;
import com.soldelin.tw2.network.messages.MessageUpdateReportUpdates;
import com.soldelin.tw2.network.requests.RequestActionReportGetUpdates;
import com.soldelin.tw2.network.requests.RequestActionReportMarkRead;
import com.soldelin.tw2.network.requests.RequestSnapshotReportGet;
import com.soldelin.tw2.network.requests.RequestSnapshotReportGetListReverse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ReportRequests extends Requests {

	ReportRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		switch (type) {
			case RequestSnapshotReportGetListReverse.TYPE:
				if (playing(session)) {
					List<JsonObject> listed = reportsOf(session.character, data.get(RequestSnapshotReportGetListReverse.PARAMETER_TYPES), Integer.MIN_VALUE);
					Collections.reverse(listed);
					int offset = integer(data, RequestSnapshotReportGetListReverse.PARAMETER_OFFSET);
					session.send(MessageSnapshotReportList.TYPE, object("reports",
							page(listed, offset, integer(data, RequestSnapshotReportGetListReverse.PARAMETER_COUNT)), "total", listed.size()));
				}
				return true;
			case RequestActionReportGetUpdates.TYPE:
				if (playing(session)) {
					int since = integer(data, RequestActionReportGetUpdates.PARAMETER_TIME);
					List<JsonObject> updated = reportsOf(session.character, null, since);
					JsonArray updates = page(updated, 0, integer(data, RequestActionReportGetUpdates.PARAMETER_COUNT));
					int newest = since;
					for (int i = 0; i < updates.size(); i++) {
						newest = integer(updated.get(i), "time_created");
					}
					session.send(MessageUpdateReportUpdates.TYPE, object("reports", updates, "time_newest", newest));
				}
				return true;
			case RequestSnapshotReportGet.TYPE:
				if (playing(session)) {
					JsonObject report = reportOf(session.character, data.get(RequestSnapshotReportGet.PARAMETER_ID));
					if (report == null) {
						session.error("Report not found");
					} else {
						String details = string(report, "report_type");
						session.send(MessageSnapshotReportView.TYPE, object("id", string(report, "id"), "type", details,
								"result", integer(report, "result"), "haul", report.get("haul"), details, report.get(details)));
					}
				}
				return true;
			case RequestActionReportMarkRead.TYPE:
				if (playing(session)) {
					JsonArray marked = new JsonArray();
					for (JsonElement id : data.getAsJsonArray(RequestActionReportMarkRead.PARAMETER_REPORTS)) {
						JsonObject report = reportOf(session.character, id);
						if (report != null) {
							report.addProperty("read", 1);
							marked.add(report.get("id"));
						}
					}
					session.send(MessageUpdateReportMarkedRead.TYPE, object("reports", marked));
				}
				return true;
			default:
				return false;
		}
	}

	/** The character's report of the id, or null. */
	private JsonObject reportOf(JsonObject character, JsonElement id) {
		for (JsonObject report : world.having("reports", "id", id)) {
			if (report.get("character_id").equals(character.get("character_id"))) {
				return report;
			}
		}
		return null;
	}

	/** The character's reports of the types (null: all) that came after the time, oldest first. */
	private List<JsonObject> reportsOf(JsonObject character, JsonElement types, int after) {
		List<JsonObject> reports = new ArrayList<JsonObject>();
		for (JsonObject report : world.having("reports", "character_id", character.get("character_id"))) {
			if ((types == null || types.getAsJsonArray().contains(report.get("type"))) && integer(report, "time_created") > after) {
				reports.add(report);
			}
		}
		Collections.sort(reports, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject one, JsonObject other) {
				return Integer.compare(integer(one, "time_created"), integer(other, "time_created"));
			}
		});
		return reports;
	}

	/** The reports from the offset on, at most count, as the report list shows them. */
	private static JsonArray page(List<JsonObject> reports, int offset, int count) {
		JsonArray page = new JsonArray();
		for (int i = offset; i < reports.size() && i < offset + count; i++) {
			JsonObject report = reports.get(i);
			page.add(object("id", report.get("id"), "type", report.get("type"), "haul", report.get("haul"),
					"read", report.get("read"), "favorite", report.get("favorite")));
		}
		return page;
	}
}
