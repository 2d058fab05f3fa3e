// Part of the game server stand-in (GameServerStandIn): the selected character's paladin: its
// items (by unit), the one it has equipped, and an item's next level bought with crowns.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.object;
import static com.soldelin.standin.World.string;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageSnapshotPaladinInfo;
import com.soldelin.tw2.network.messages.MessageUpdatePaladinItemUpgraded;
import com.soldelin.tw2.network.requests.RequestActionPaladinEquipItem;
import com.soldelin.tw2.network.requests.RequestActionPaladinUnlockNextItemLevel;
import com.soldelin.tw2.network.requests.RequestSnapshotPaladinGetInfo;

import java.io.IOException;
import java.util.Map;

final class PaladinRequests extends OwnVillageRequests {

	private static final int MAX_ITEM_LEVEL = 3;

	PaladinRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		switch (type) {
			case RequestSnapshotPaladinGetInfo.TYPE:
			case RequestActionPaladinEquipItem.TYPE:
			case RequestActionPaladinUnlockNextItemLevel.TYPE:
				break;
			default:
				return false;
		}
		if (!playing(session)) {
			return true;
		}
		if (!session.character.has("paladin")) {
			session.character.add("paladin", object("equipped_item", null, "items", new JsonObject()));
		}
		JsonObject paladin = session.character.getAsJsonObject("paladin");
		JsonObject item = null;
		if (!type.equals(RequestSnapshotPaladinGetInfo.TYPE)) {
			item = paladin.getAsJsonObject("items").getAsJsonObject(string(data, RequestActionPaladinEquipItem.PARAMETER_ITEM));
			if (item == null) {
				session.error("No such item");
				return true;
			}
		}
		if (type.equals(RequestActionPaladinEquipItem.TYPE)) {
			if (integer(item, "level") == 0) {
				session.error("The item is locked");
			} else {
				paladin.add("equipped_item", data.get(RequestActionPaladinEquipItem.PARAMETER_ITEM));
			}
			return true;
		}
		if (type.equals(RequestActionPaladinUnlockNextItemLevel.TYPE)) {
			String unit = string(data, RequestActionPaladinUnlockNextItemLevel.PARAMETER_ITEM);
			int level = integer(item, "level");
			if (level >= MAX_ITEM_LEVEL) {
				session.error("The item has reached its highest level");
				return true;
			}
			int price = world.root.getAsJsonObject("game_data").getAsJsonObject("premium").getAsJsonObject("premium_paladin_weapon")
					.getAsJsonArray(unit).get(level).getAsInt();
			if (!payCrowns(session, price)) {
				return true;
			}
			item.addProperty("level", level + 1);
			item.addProperty("progress", 0);
			session.send(MessageUpdatePaladinItemUpgraded.TYPE, object("item", unit, "level", level + 1));
		}
		session.send(MessageSnapshotPaladinInfo.TYPE, info(paladin));
		return true;
	}

	/** The paladin with each item's bonus: the game data's bonus of the item times its level. */
	private JsonObject info(JsonObject paladin) {
		JsonObject items = new JsonObject();
		JsonObject bonuses = world.root.getAsJsonObject("game_data").getAsJsonObject("paladin_item_bonus");
		for (Map.Entry<String, JsonElement> entry : paladin.getAsJsonObject("items").entrySet()) {
			JsonObject item = entry.getValue().getAsJsonObject().deepCopy();
			JsonObject bonus = new JsonObject();
			for (Map.Entry<String, JsonElement> perLevel : bonuses.getAsJsonObject(entry.getKey()).entrySet()) {
				bonus.addProperty(perLevel.getKey(), perLevel.getValue().getAsDouble() * integer(item, "level"));
			}
			item.add("bonus", bonus);
			items.add(entry.getKey(), item);
		}
		return object("equipped_item", paladin.get("equipped_item"), "items", items);
	}
}
