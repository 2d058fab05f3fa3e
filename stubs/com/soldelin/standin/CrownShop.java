// Part of the game server stand-in (GameServerStandIn): the crown shop. It serves the offers that
// the client's crown shop lists (/data/premium_offers.php, from premium-offers.json beside this
// file: the billing stand-in's product keys, badges, images and the first-time offer), and, as the
// payment backend's Delivery, credits a paid product's crowns to the player's character in the
// session's world and pushes the character's info to its sockets.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.soldelin.tw2.network.messages.MessageSnapshotCharacterInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

final class CrownShop implements PaymentBackendStandIn.Delivery {

	static final String OFFERS_PATH = "/data/premium_offers.php";
	static final String OFFERS_FILE = "stubs/com/soldelin/standin/premium-offers.json";

	private final GameServerStandIn server;
	private final CharacterRequests characters;

	CrownShop(GameServerStandIn server) {
		this.server = server;
		characters = new CharacterRequests(server);
	}

	/** The crowns of a product are the number in its key, as in tw2_550_premium. */
	@Override
	public void deliver(JSONObject session) throws IOException {
		synchronized (server) {
			try {
				int crowns = Integer.parseInt(session.getString("productId").split("_")[1]);
				JsonObject player = server.world.find("players", "player_id", new JsonPrimitive(session.getInt("player")));
				for (JsonObject character : server.world.charactersOf(player)) {
					if (character.get("world_id").getAsString().equals(session.getString("world"))) {
						character.addProperty("premium", integer(character, "premium") + crowns);
						server.push(character, MessageSnapshotCharacterInfo.TYPE, characters.characterInfo(character));
					}
				}
			} catch (JSONException | RuntimeException e) {
				throw new IOException("Cannot deliver " + session, e);
			}
		}
	}
}
