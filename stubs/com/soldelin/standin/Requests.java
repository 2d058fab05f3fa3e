// Part of the game server stand-in (GameServerStandIn): the requests of one domain, answered from
// the world and applied to it.
package com.soldelin.standin;

import com.google.gson.JsonObject;

import java.io.IOException;

abstract class Requests {
	protected final GameServerStandIn server;
	protected final World world;

	Requests(GameServerStandIn server) {
		this.server = server;
		this.world = server.world;
	}

	/** Answers the request and returns true if its type is one of this part's; else false. */
	abstract boolean answer(Session session, String type, JsonObject data) throws IOException;

	/**
	 * True if the session has selected a character; else the client is told that it has not.
	 * The world is first brought up to now.
	 */
	protected boolean playing(Session session) throws IOException {
		if (session.player == null) {
			session.error("Not logged in");
			return false;
		}
		if (session.character == null) {
			session.error("No character selected");
			return false;
		}
		server.advance();
		return true;
	}
}
