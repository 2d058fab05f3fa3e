// Part of the game server stand-in (GameServerStandIn): the map's operations from one of the
// selected character's villages, an army (attack or support), spies and a transport of resources,
// which leave the village at once and travel (Movements), and their cancelling on the way out; and
// the village's armies on their way.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.object;
import static com.soldelin.standin.World.string;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageUpdateCommandCancelled;
import com.soldelin.tw2.network.messages.MessageUpdateCommandOwnCommands;
import com.soldelin.tw2.network.messages.MessageUpdateCommandSent;
import com.soldelin.tw2.network.messages.MessageUpdateScoutingSent;
import com.soldelin.tw2.network.messages.MessageUpdateTransportCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateTransportNew;
import com.soldelin.tw2.network.messages.MessageUpdateVillageArmyChanged;
import com.soldelin.tw2.network.requests.RequestActionCommandCancel;
import com.soldelin.tw2.network.requests.RequestActionCommandGetOwnCommands;
import com.soldelin.tw2.network.requests.RequestActionCommandSendCustomArmy;
import com.soldelin.tw2.network.requests.RequestActionScoutingCancelCommand;
import com.soldelin.tw2.network.requests.RequestActionScoutingSendSpies;
import com.soldelin.tw2.network.requests.RequestActionTradingCancelTransport;
import com.soldelin.tw2.network.requests.RequestActionTradingSendResources;

import java.io.IOException;
import java.util.Map;

final class CommandRequests extends OwnVillageRequests {

	CommandRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		switch (type) {
			case RequestActionCommandSendCustomArmy.TYPE:
			case RequestActionScoutingSendSpies.TYPE:
			case RequestActionTradingSendResources.TYPE:
				if (playing(session)) {
					send(session, type, data);
				}
				return true;
			case RequestActionCommandCancel.TYPE:
			case RequestActionScoutingCancelCommand.TYPE:
			case RequestActionTradingCancelTransport.TYPE:
				if (playing(session)) {
					cancel(session, type, data);
				}
				return true;
			case RequestActionCommandGetOwnCommands.TYPE:
				if (playing(session)) {
					session.send(MessageUpdateCommandOwnCommands.TYPE,
							object("commands", world.movements.armiesOf(data.get(RequestActionCommandGetOwnCommands.PARAMETER_VILLAGE_ID))));
				}
				return true;
			default:
				return false;
		}
	}

	/** From one of the character's villages to another village, both named alike by each request. */
	private void send(Session session, String type, JsonObject data) throws IOException {
		JsonObject home = world.find("villages", "id", data.get(RequestActionCommandSendCustomArmy.PARAMETER_START_VILLAGE));
		JsonObject target = world.find("villages", "id", data.get(RequestActionCommandSendCustomArmy.PARAMETER_TARGET_VILLAGE));
		if (home == null || integer(home, "character_id") != integer(session.character, "character_id")) {
			session.error("Not your village");
		} else if (target == null || target == home) {
			session.error("No village to go to");
		} else if (type.equals(RequestActionCommandSendCustomArmy.TYPE)) {
			sendArmy(session, home, target, data);
		} else if (type.equals(RequestActionScoutingSendSpies.TYPE)) {
			sendSpies(session, home, target, data);
		} else {
			sendResources(session, home, target, data);
		}
	}

	private void sendArmy(Session session, JsonObject home, JsonObject target, JsonObject data) throws IOException {
		String type = string(data, RequestActionCommandSendCustomArmy.PARAMETER_TYPE);
		JsonElement units = data.get(RequestActionCommandSendCustomArmy.PARAMETER_UNITS);
		if (!"attack".equals(type) && !"support".equals(type)) {
			session.error("Unknown command type");
		} else if (units == null || !units.isJsonObject() || units.getAsJsonObject().size() == 0) {
			session.error("No units selected");
		} else if (takeUnits(session, home, units.getAsJsonObject(), "Not enough units")) {
			JsonObject command = world.movements.sendArmy(home, target, type, units.getAsJsonObject().deepCopy());
			session.send(MessageUpdateCommandSent.TYPE, command);
		}
	}

	private void sendSpies(Session session, JsonObject home, JsonObject target, JsonObject data) throws IOException {
		int spies = integer(data, RequestActionScoutingSendSpies.PARAMETER_SPIES);
		String type = string(data, RequestActionScoutingSendSpies.PARAMETER_TYPE);
		if (spies <= 0) {
			session.error("No spies selected");
		} else if (takeUnits(session, home, object("spy", spies), "Not enough spies")) {
			session.send(MessageUpdateScoutingSent.TYPE, world.movements.sendSpies(home, target, type, spies));
		}
	}

	private void sendResources(Session session, JsonObject home, JsonObject target, JsonObject data) throws IOException {
		JsonObject resources = object("food", 0);
		int total = 0;
		for (String resource : Movements.RESOURCES) {
			int amount = integer(data, resource);
			if (amount < 0) {
				session.error("No resources selected");
				return;
			}
			resources.addProperty(resource, amount);
			total += amount;
		}
		if (total == 0) {
			session.error("No resources selected");
		} else if (pay(session, home, resources, 1)) {
			resources.remove("food");
			session.send(MessageUpdateTransportNew.TYPE, world.movements.sendResources(home, target, resources));
		}
	}

	/** The army, spies or transport that the request names turns back, and the client is told. */
	private void cancel(Session session, String type, JsonObject data) throws IOException {
		JsonElement characterId = session.character.get("character_id");
		if (type.equals(RequestActionTradingCancelTransport.TYPE)) {
			JsonObject transport = world.movements.cancel("transports", "transport_id",
					data.get(RequestActionTradingCancelTransport.PARAMETER_TRANSPORT_ID), characterId);
			if (transport == null) {
				session.error("No such transport");
			} else {
				session.send(MessageUpdateTransportCanceled.TYPE, transport);
			}
			return;
		}
		JsonElement commandId = data.get(RequestActionCommandCancel.PARAMETER_COMMAND_ID);
		boolean army = type.equals(RequestActionCommandCancel.TYPE);
		String list = army ? "commands" : "spy_commands";
		if (world.movements.cancel(list, "id", commandId, characterId) == null) {
			session.error("No such command");
		} else {
			session.send(MessageUpdateCommandCancelled.TYPE, object("command_id", commandId));
			// the movement on its way home, as told when it turns back at its target
			session.send(army ? MessageUpdateCommandSent.TYPE : MessageUpdateScoutingSent.TYPE, world.find(list, "id", commandId));
		}
	}

	/**
	 * Takes the units from the village's own, if it has them all (else the client is told the
	 * refusal), and tells the client that its army changed.
	 */
	private boolean takeUnits(Session session, JsonObject village, JsonObject units, String refusal) throws IOException {
		JsonObject own = village.getAsJsonObject("units");
		for (Map.Entry<String, JsonElement> unit : units.entrySet()) {
			int amount = unit.getValue().getAsInt();
			if (amount <= 0 || amount > integer(own, unit.getKey())) {
				session.error(refusal);
				return false;
			}
		}
		for (Map.Entry<String, JsonElement> unit : units.entrySet()) {
			own.addProperty(unit.getKey(), integer(own, unit.getKey()) - unit.getValue().getAsInt());
		}
		session.send(MessageUpdateVillageArmyChanged.TYPE, object("village_id", village.get("id")));
		return true;
	}
}
