// Part of the game server stand-in (GameServerStandIn): the selected character's reports.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageSnapshotReportList;
import com.soldelin.tw2.network.messages.MessageUpdateReportUpdates;
import com.soldelin.tw2.network.requests.RequestActionReportGetUpdates;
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
			default:
				return false;
		}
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
