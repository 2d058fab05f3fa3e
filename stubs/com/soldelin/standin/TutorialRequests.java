// Part of the game server stand-in (GameServerStandIn): the selected character's tutorial, its
// current task (tutorial_task) counted up as tasks are completed until the world's tutorial_tasks
// are done, and the village that the tutorial has it attack.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.object;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldelin.tw2.network.messages.MessageSnapshotTutorialVillageToAttack;
import com.soldelin.tw2.network.messages.MessageUpdateTutorialTaskCompleted;
import com.soldelin.tw2.network.messages.MessageUpdateTutorialTaskStarted;
import com.soldelin.tw2.network.requests.RequestActionTutorialCompleteTask;
import com.soldelin.tw2.network.requests.RequestActionTutorialStartTask;
import com.soldelin.tw2.network.requests.RequestSnapshotTutorialGetVillageToAttack;

import java.io.IOException;

final class TutorialRequests extends Requests {

	TutorialRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		switch (type) {
			case RequestActionTutorialStartTask.TYPE:
				if (playing(session)) {
					session.send(MessageUpdateTutorialTaskStarted.TYPE, object("task", session.character.get("tutorial_task")));
				}
				return true;
			case RequestActionTutorialCompleteTask.TYPE:
				if (playing(session)) {
					completeTask(session);
				}
				return true;
			case RequestSnapshotTutorialGetVillageToAttack.TYPE:
				if (playing(session)) {
					JsonObject target = nearestBarbarianVillage(integer(data, RequestSnapshotTutorialGetVillageToAttack.PARAMETER_X),
							integer(data, RequestSnapshotTutorialGetVillageToAttack.PARAMETER_Y));
					if (target == null) {
						session.error("No barbarian village");
					} else {
						session.send(MessageSnapshotTutorialVillageToAttack.TYPE, object("id", target.get("id"), "name", target.get("name"),
								"x", target.get("x"), "y", target.get("y")));
					}
				}
				return true;
			default:
				return false;
		}
	}

	/** The next task is the character's; after the last one the tutorial is over. */
	private void completeTask(Session session) throws IOException {
		JsonObject character = session.character;
		if (!character.get("tutorial").getAsBoolean()) {
			session.error("The tutorial is over");
			return;
		}
		int task = integer(character, "tutorial_task") + 1;
		character.addProperty("tutorial_task", task);
		character.addProperty("tutorial", task < integer(world.root, "tutorial_tasks"));
		session.send(MessageUpdateTutorialTaskCompleted.TYPE, object("task", task));
	}

	/** The village without owner nearest to the place, or null. */
	private JsonObject nearestBarbarianVillage(int x, int y) {
		JsonObject nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (JsonElement element : world.root.getAsJsonArray("villages")) {
			JsonObject village = element.getAsJsonObject();
			double distance = Math.hypot(integer(village, "x") - x, integer(village, "y") - y);
			if (integer(village, "character_id") == 0 && distance < nearestDistance) {
				nearest = village;
				nearestDistance = distance;
			}
		}
		return nearest;
	}
}
