// Part of the game server stand-in (GameServerStandIn): messages between characters, and the
// characters and villages found by the start of their name. A message that is sent joins the
// world's list "messages" ({id, from, recipients, subject, text, time_created, unread: the
// recipients who have not read it}); the sender is told Message/sent, each recipient who is online
// Message/new.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.now;
import static com.soldelin.standin.World.object;
import static com.soldelin.standin.World.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageSnapshotAutocompleteCharacterNames;
import com.soldelin.tw2.network.messages.MessageSnapshotAutocompleteVillageNames;
import com.soldelin.tw2.network.messages.MessageUpdateMessageNew;
import com.soldelin.tw2.network.messages.MessageUpdateMessageSent;
import com.soldelin.tw2.network.requests.RequestActionMessageSend;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterAutocomplete;
import com.soldelin.tw2.network.requests.RequestSnapshotVillageAutocomplete;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class MessageRequests extends Requests {

	MessageRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		switch (type) {
			case RequestActionMessageSend.TYPE:
				if (playing(session)) {
					send(session, data);
				}
				return true;
			case RequestSnapshotCharacterAutocomplete.TYPE:
				if (playing(session)) {
					JsonArray result = new JsonArray();
					for (JsonObject character : found(data, "characters", "character_name")) {
						result.add(object("id", character.get("character_id"), "name", character.get("character_name")));
					}
					session.send(MessageSnapshotAutocompleteCharacterNames.TYPE, object("search",
							string(data, RequestSnapshotCharacterAutocomplete.PARAMETER_STRING), "result", result));
				}
				return true;
			case RequestSnapshotVillageAutocomplete.TYPE:
				if (playing(session)) {
					JsonArray result = new JsonArray();
					for (JsonObject village : found(data, "villages", "name")) {
						JsonObject owner = world.find("characters", "character_id", village.get("character_id"));
						result.add(object("id", village.get("id"), "x", village.get("x"), "y", village.get("y"), "name", village.get("name"),
								"owner_id", village.get("character_id"), "owner_name", owner == null ? null : owner.get("character_name")));
					}
					session.send(MessageSnapshotAutocompleteVillageNames.TYPE, object("search",
							string(data, RequestSnapshotVillageAutocomplete.PARAMETER_STRING), "result", result));
				}
				return true;
			default:
				return false;
		}
	}

	/**
	 * The entries of the world's list whose field starts with the searched text, in any case, as
	 * many as asked for; the character and the village autocomplete name their parameters alike.
	 */
	private List<JsonObject> found(JsonObject data, String list, String field) {
		String search = string(data, RequestSnapshotCharacterAutocomplete.PARAMETER_STRING);
		String start = search == null ? "" : search.toLowerCase(Locale.ROOT);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : world.root.getAsJsonArray(list)) {
			JsonObject entry = element.getAsJsonObject();
			if (found.size() < integer(data, RequestSnapshotCharacterAutocomplete.PARAMETER_AMOUNT)
					&& string(entry, field).toLowerCase(Locale.ROOT).startsWith(start)) {
				found.add(entry);
			}
		}
		return found;
	}

	private void send(Session session, JsonObject data) throws IOException {
		JsonArray recipients = data.getAsJsonArray(RequestActionMessageSend.PARAMETER_RECIPIENTS);
		if (recipients.size() == 0) {
			session.error("A message needs at least one recipient.");
			return;
		}
		for (JsonElement recipient : recipients) {
			if (world.find("characters", "character_id", recipient) == null) {
				session.error("There is no such recipient.");
				return;
			}
		}
		int id = world.nextId();
		world.root.getAsJsonArray("messages").add(object("id", id, "from", session.character.get("character_id"),
				"recipients", recipients, "subject", data.get(RequestActionMessageSend.PARAMETER_SUBJECT),
				"text", data.get(RequestActionMessageSend.PARAMETER_TEXT), "time_created", now(), "unread", recipients.deepCopy()));
		session.send(MessageUpdateMessageSent.TYPE, object("message_id", id));
		List<Session> online;
		synchronized (server.sessions) {
			online = new ArrayList<Session>(server.sessions);
		}
		for (Session other : online) {
			if (other.character != null && recipients.contains(other.character.get("character_id"))) {
				other.send(MessageUpdateMessageNew.TYPE, object("message_id", id));
			}
		}
	}
}
