// Part of the game server stand-in (GameServerStandIn): the villages of an area of the map in the
// world of the session's character (those without an owner stand in every world).
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageSnapshotMapVillageData;
import com.soldelin.tw2.network.requests.RequestSnapshotMapGetVillagesByArea;

import java.io.IOException;

final class MapRequests extends Requests {

	MapRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		if (!type.equals(RequestSnapshotMapGetVillagesByArea.TYPE)) {
			return false;
		}
		int x = integer(data, RequestSnapshotMapGetVillagesByArea.PARAMETER_X);
		int y = integer(data, RequestSnapshotMapGetVillagesByArea.PARAMETER_Y);
		int width = integer(data, RequestSnapshotMapGetVillagesByArea.PARAMETER_WIDTH);
		int height = integer(data, RequestSnapshotMapGetVillagesByArea.PARAMETER_HEIGHT);
		JsonArray villages = new JsonArray();
		for (JsonElement element : world.root.getAsJsonArray("villages")) {
			JsonObject village = element.getAsJsonObject();
			int villageX = integer(village, "x");
			int villageY = integer(village, "y");
			if (villageX >= x && villageX < x + width && villageY >= y && villageY < y + height) {
				JsonObject owner = world.find("characters", "character_id", village.get("character_id"));
				// a village of another world's character is not on this world's map
				if (owner != null && session.character != null && !owner.get("world_id").equals(session.character.get("world_id"))) {
					continue;
				}
				int ownerPoints = 0;
				if (owner != null) {
					for (JsonObject owned : world.villagesOf(owner)) {
						ownerPoints += integer(owned, "points");
					}
				}
				villages.add(object("id", village.get("id"), "name", village.get("name"), "x", villageX, "y", villageY,
						"points", village.get("points"), "character_id", village.get("character_id"),
						"character_name", owner == null ? null : owner.get("character_name"), "character_points", ownerPoints,
						"tribe_id", owner == null ? 0 : integer(owner, "tribe_id"),
						"beginner_protection", owner == null ? 0 : integer(owner, "beginner_protection"),
						"fortress", village.has("buildings") ? integer(village.getAsJsonObject("buildings"), "fortress") : 0));
			}
		}
		session.send(MessageSnapshotMapVillageData.TYPE, object("x", x, "y", y, "villages", villages));
		return true;
	}
}
