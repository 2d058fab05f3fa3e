// Part of the game server stand-in (GameServerStandIn): what the village info screens ask for, a
// village's details, and the renaming of an own village.
package com.soldelin.standin;

import static com.soldelin.standin.World.object;
import static com.soldelin.standin.World.string;

import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageSnapshotMapVillageDetails;
import com.soldelin.tw2.network.messages.MessageUpdateVillageNameChanged;
import com.soldelin.tw2.network.requests.RequestActionVillageChangeName;
import com.soldelin.tw2.network.requests.RequestSnapshotMapGetVillageDetails;

import java.io.IOException;

final class VillageInfoRequests extends Requests {

	/** The lengths that a village's name may have, as the rename popup tells them. */
	private static final int NAME_MIN = 3;
	private static final int NAME_MAX = 42;

	VillageInfoRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		switch (type) {
			case RequestSnapshotMapGetVillageDetails.TYPE:
				if (playing(session)) {
					JsonObject village = world.find("villages", "id", data.get(RequestSnapshotMapGetVillageDetails.PARAMETER_VILLAGE_ID));
					if (village == null) {
						session.error("Village not found");
					} else {
						session.send(MessageSnapshotMapVillageDetails.TYPE, object("village_id", village.get("id"),
								"village_name", village.get("name"), "village_x", village.get("x"), "village_y", village.get("y")));
					}
				}
				return true;
			case RequestActionVillageChangeName.TYPE:
				if (playing(session)) {
					JsonObject village = world.find("villages", "id", data.get(RequestActionVillageChangeName.PARAMETER_VILLAGE_ID));
					String name = string(data, RequestActionVillageChangeName.PARAMETER_NAME);
					name = name == null ? "" : name.trim();
					if (village == null || !village.get("character_id").equals(session.character.get("character_id"))) {
						session.error("Not your village");
					} else if (name.length() < NAME_MIN || name.length() > NAME_MAX) {
						session.error("From " + NAME_MIN + " to " + NAME_MAX + " characters.");
					} else {
						village.addProperty("name", name);
						session.send(MessageUpdateVillageNameChanged.TYPE, object("village_id", village.get("id"), "name", name));
					}
				}
				return true;
			default:
				return false;
		}
	}
}
