// Part of the game server stand-in (GameServerStandIn): the selected character's co-op play and its
// beginner protection. Besides its owner (the player whose character it is), other players may play
// a character: the owner invites a player by name or e-mail ("coop_invitations"), the invited player
// accepts or declines and the owner may withdraw; those who play it ("coop_players") have a role,
// which the owner changes, and the owner removes them. Each change is logged ("coop_actions"). The
// beginner protection, while it lasts and may be extended, is extended by the world's
// noob_protection_days.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.now;
import static com.soldelin.standin.World.object;
import static com.soldelin.standin.World.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageSnapshotCharacterCoopStatus;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterExtendedNoobProtection;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterInvitationAccepted;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterInvitationDeclined;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterInvitationReceived;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterInvitationSent;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterInvitationWithdrawn;
import com.soldelin.tw2.network.requests.RequestActionCharacterAcceptInvitation;
import com.soldelin.tw2.network.requests.RequestActionCharacterChangeRole;
import com.soldelin.tw2.network.requests.RequestActionCharacterDeclineInvitation;
import com.soldelin.tw2.network.requests.RequestActionCharacterExtendNoobProtection;
import com.soldelin.tw2.network.requests.RequestActionCharacterInvitePlayer;
import com.soldelin.tw2.network.requests.RequestActionCharacterRemovePlayer;
import com.soldelin.tw2.network.requests.RequestActionCharacterWithdrawInvitation;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterGetCoopStatus;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class CoopRequests extends Requests {

	private static final Set<String> TYPES = new HashSet<String>(Arrays.asList(RequestSnapshotCharacterGetCoopStatus.TYPE,
			RequestActionCharacterInvitePlayer.TYPE, RequestActionCharacterAcceptInvitation.TYPE,
			RequestActionCharacterDeclineInvitation.TYPE, RequestActionCharacterWithdrawInvitation.TYPE,
			RequestActionCharacterChangeRole.TYPE, RequestActionCharacterRemovePlayer.TYPE,
			RequestActionCharacterExtendNoobProtection.TYPE));
	private static final int DAY = 24 * 60 * 60;

	CoopRequests(GameServerStandIn server) {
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
		JsonObject character = session.character;
		boolean owner = integer(character, "player_id") == integer(session.player, "player_id");
		// accept, decline and withdraw name the invitation by the same key
		JsonObject invitation = world.find("coop_invitations", "id", data.get(RequestActionCharacterAcceptInvitation.PARAMETER_ID));
		switch (type) {
			case RequestActionCharacterInvitePlayer.TYPE:
				JsonObject invited = world.find("players", "name", data.get(RequestActionCharacterInvitePlayer.PARAMETER_NAME));
				if (invited == null) {
					invited = world.find("players", "email", data.get(RequestActionCharacterInvitePlayer.PARAMETER_EMAIL));
				}
				if (!owner || invited == null || invited.get("player_id").equals(character.get("player_id"))) {
					session.send(MessageUpdateCharacterInvitationSent.TYPE, object("success", false));
					return true;
				}
				int id = world.nextId();
				world.root.getAsJsonArray("coop_invitations").add(object("id", id, "character_id", character.get("character_id"),
						"player_id", invited.get("player_id")));
				act(character, invited.get("player_id"), "invited");
				session.send(MessageUpdateCharacterInvitationSent.TYPE, object("success", true, "id", id));
				synchronized (server.sessions) {
					for (Session other : server.sessions) {
						if (other.player != null && other.player.get("player_id").equals(invited.get("player_id"))) {
							other.send(MessageUpdateCharacterInvitationReceived.TYPE, object("id", id));
						}
					}
				}
				return true;
			case RequestActionCharacterAcceptInvitation.TYPE:
			case RequestActionCharacterDeclineInvitation.TYPE:
				if (invitation == null || !invitation.get("player_id").equals(session.player.get("player_id"))) {
					session.error("No such invitation");
					return true;
				}
				world.root.getAsJsonArray("coop_invitations").remove(invitation);
				JsonObject inviting = world.find("characters", "character_id", invitation.get("character_id"));
				if (type.equals(RequestActionCharacterDeclineInvitation.TYPE)) {
					act(inviting, invitation.get("player_id"), "declined");
					session.send(MessageUpdateCharacterInvitationDeclined.TYPE, object("id", invitation.get("id")));
					return true;
				}
				world.root.getAsJsonArray("coop_players").add(object("character_id", invitation.get("character_id"),
						"player_id", invitation.get("player_id"), "role", "coop"));
				act(inviting, invitation.get("player_id"), "joined");
				session.send(MessageUpdateCharacterInvitationAccepted.TYPE, object("player_id", invitation.get("player_id"), "id", invitation.get("id")));
				return true;
			case RequestActionCharacterExtendNoobProtection.TYPE:
				int protection = integer(character, "beginner_protection");
				JsonElement extendable = character.get("beginner_protection_extendable");
				if (protection <= now() || extendable == null || !extendable.getAsBoolean()) {
					session.error("The beginner protection cannot be extended");
					return true;
				}
				character.addProperty("beginner_protection", protection + integer(world.root.getAsJsonObject("world_config"), "noob_protection_days") * DAY);
				character.addProperty("beginner_protection_extendable", false);
				session.send(MessageUpdateCharacterExtendedNoobProtection.TYPE, object("beginner_protection", character.get("beginner_protection")));
				return true;
			default:
		}
		if (type.equals(RequestSnapshotCharacterGetCoopStatus.TYPE)) {
			session.send(MessageSnapshotCharacterCoopStatus.TYPE, status(character));
			return true;
		}
		if (!owner) {
			session.error("Only the owner of the character may do that");
			return true;
		}
		if (type.equals(RequestActionCharacterWithdrawInvitation.TYPE)) {
			if (invitation == null || !invitation.get("character_id").equals(character.get("character_id"))) {
				session.error("No such invitation");
				return true;
			}
			world.root.getAsJsonArray("coop_invitations").remove(invitation);
			act(character, invitation.get("player_id"), "withdrawn");
			session.send(MessageUpdateCharacterInvitationWithdrawn.TYPE, object("id", invitation.get("id")));
			return true;
		}
		JsonElement playerId = data.get(type.equals(RequestActionCharacterRemovePlayer.TYPE) ? RequestActionCharacterRemovePlayer.PARAMETER_ID
				: RequestActionCharacterChangeRole.PARAMETER_PLAYER_ID);
		JsonObject player = null;
		for (JsonObject playing : world.having("coop_players", "character_id", character.get("character_id"))) {
			player = playing.get("player_id").equals(playerId) ? playing : player;
		}
		if (player == null) {
			session.error("The player does not play this character");
			return true;
		}
		if (type.equals(RequestActionCharacterRemovePlayer.TYPE)) {
			world.root.getAsJsonArray("coop_players").remove(player);
			act(character, player.get("player_id"), "removed");
		} else {
			player.add("role", data.get(RequestActionCharacterChangeRole.PARAMETER_ROLE));
			act(character, player.get("player_id"), "role_changed");
		}
		session.send(MessageSnapshotCharacterCoopStatus.TYPE, status(character));
		return true;
	}

	/** Who plays the character (its owner first), whom it has invited, and what happened. */
	private JsonObject status(JsonObject character) {
		JsonArray players = new JsonArray();
		JsonObject owner = world.find("players", "player_id", character.get("player_id"));
		players.add(object("player_id", owner.get("player_id"), "name", owner.get("name"), "role", "owner"));
		for (JsonObject player : world.having("coop_players", "character_id", character.get("character_id"))) {
			players.add(object("player_id", player.get("player_id"), "name", name(player), "role", player.get("role")));
		}
		JsonArray invitations = new JsonArray();
		for (JsonObject invitation : world.having("coop_invitations", "character_id", character.get("character_id"))) {
			invitations.add(object("id", invitation.get("id"), "player_id", invitation.get("player_id"), "name", name(invitation)));
		}
		JsonArray actions = new JsonArray();
		for (JsonObject action : world.having("coop_actions", "character_id", character.get("character_id"))) {
			actions.add(object("player_id", action.get("player_id"), "type", action.get("type"), "date", action.get("date")));
		}
		return object("players", players, "invitations", invitations, "actions", actions);
	}

	private String name(JsonObject ofPlayer) {
		return string(world.find("players", "player_id", ofPlayer.get("player_id")), "name");
	}

	private void act(JsonObject character, JsonElement playerId, String type) {
		world.root.getAsJsonArray("coop_actions").add(object("character_id", character.get("character_id"), "player_id", playerId,
				"type", type, "date", now()));
	}
}
