// Stand-in for the game server, on one port of 127.0.0.1. It speaks socket.io 0.9 (protocol "1")
// as network/Connection's client expects: POST /socket.io/1/ hands out a session id, the WebSocket
// /socket.io/1/websocket/<sid> opens with "1::" and System/welcome, then carries "msg" events
// {type, data} both ways. Beside it, GET serves the files that network/Downloader fetches:
// /markets.json and /lang/default.jsont from the client's packaged assets (the market dev-local
// named with this server's address) and /bin/<map_name>.bin, made from the world's villages.
// The world (players, characters, villages with buildings, build and recruiting queues, units,
// neighbours, reports, game data) is read from game-world.json beside this file; times in that file count
// in seconds from the server's start. Requests are answered from the world, and the actions change
// it in memory; a request type that it does not know gets no answer.
package com.soldelin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.soldelin.tw2.network.messages.MessageDataAcademyInfo;
import com.soldelin.tw2.network.messages.MessageDataBuildingQueue;
import com.soldelin.tw2.network.messages.MessageDataGameDataBaseData;
import com.soldelin.tw2.network.messages.MessageDataGameDataBuildings;
import com.soldelin.tw2.network.messages.MessageDataGameDataCostsPerCoin;
import com.soldelin.tw2.network.messages.MessageDataGameDataOfficers;
import com.soldelin.tw2.network.messages.MessageDataGameDataPremium;
import com.soldelin.tw2.network.messages.MessageDataGameDataResearch;
import com.soldelin.tw2.network.messages.MessageDataGameDataUnits;
import com.soldelin.tw2.network.messages.MessageDataVillageUnitInfo;
import com.soldelin.tw2.network.messages.MessageDataVillageVillage;
import com.soldelin.tw2.network.messages.MessageDataWorldConfigConfig;
import com.soldelin.tw2.network.messages.MessageSnapshotAchievementAchieved;
import com.soldelin.tw2.network.messages.MessageSnapshotCharacterInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotGlobalInformationInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotGroupGroups;
import com.soldelin.tw2.network.messages.MessageSnapshotMapVillageData;
import com.soldelin.tw2.network.messages.MessageSnapshotReportList;
import com.soldelin.tw2.network.messages.MessageSnapshotTimelineEvents;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationCharacterCreated;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationCharacterSelected;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationReconnected;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationRegisteredGuest;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingJobCancelled;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingUpgrading;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalPatients;
import com.soldelin.tw2.network.messages.MessageUpdateLoginError;
import com.soldelin.tw2.network.messages.MessageUpdateLoginSuccess;
import com.soldelin.tw2.network.messages.MessageUpdateMessageError;
import com.soldelin.tw2.network.messages.MessageUpdateReportUpdates;
import com.soldelin.tw2.network.messages.MessageUpdateSystemIdentified;
import com.soldelin.tw2.network.messages.MessageUpdateSystemWelcome;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationCreateCharacter;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationLogin;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationReconnect;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationRegisterGuest;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationSelectCharacter;
import com.soldelin.tw2.network.requests.RequestActionBuildingCancelJob;
import com.soldelin.tw2.network.requests.RequestActionBuildingUpgrade;
import com.soldelin.tw2.network.requests.RequestActionHospitalGetPatients;
import com.soldelin.tw2.network.requests.RequestActionReportGetUpdates;
import com.soldelin.tw2.network.requests.RequestActionSystemIdentify;
import com.soldelin.tw2.network.requests.RequestDataAcademyGetInfo;
import com.soldelin.tw2.network.requests.RequestDataBuildingGetQueue;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetBaseData;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetBuildings;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetCostsPerCoin;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetOfficers;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetPremium;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetResearch;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetUnits;
import com.soldelin.tw2.network.requests.RequestDataUnitGetUnitInfo;
import com.soldelin.tw2.network.requests.RequestDataVillageGetVillage;
import com.soldelin.tw2.network.requests.RequestDataWorldConfigGetConfig;
import com.soldelin.tw2.network.requests.RequestSnapshotAchievementGetAchieved;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterGetInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotGlobalInformationGetInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotGroupGetGroups;
import com.soldelin.tw2.network.requests.RequestSnapshotMapGetVillagesByArea;
import com.soldelin.tw2.network.requests.RequestSnapshotReportGetListReverse;
import com.soldelin.tw2.network.requests.RequestSnapshotTimelineListEvents;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GameServerStandIn {

	/** The market of the packaged markets.json that stands for this server. */
	private static final String MARKET_ID = "dev-local";
	private static final String WORLD_FILE = "stubs/com/soldelin/standin/game-world.json";
	private static final String ASSETS = "src/main/assets";
	private static final String SOCKET_IO = "/socket.io/1/";
	private static final String WEBSOCKET = SOCKET_IO + "websocket/";
	private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
	private static final int MAP_TILES = 1000;
	/** Map tiles of 5 bits: not a landmark, terrain 01 (grass); low bits 10 mark a village. */
	private static final int TILE_GRASS = 4;
	private static final int TILE_VILLAGE = 2;
	/** The requests of a logged-in player that are answered; the village ones name an own village by village_id. */
	private static final Set<String> PLAYER_REQUESTS = new HashSet<String>(Arrays.asList(RequestActionAuthenticationCreateCharacter.TYPE,
			RequestActionAuthenticationSelectCharacter.TYPE, RequestSnapshotCharacterGetInfo.TYPE, RequestSnapshotGlobalInformationGetInfo.TYPE,
			RequestSnapshotGroupGetGroups.TYPE, RequestSnapshotAchievementGetAchieved.TYPE, RequestSnapshotReportGetListReverse.TYPE,
			RequestActionReportGetUpdates.TYPE));
	private static final Set<String> VILLAGE_REQUESTS = new HashSet<String>(Arrays.asList(RequestDataVillageGetVillage.TYPE,
			RequestDataBuildingGetQueue.TYPE, RequestDataUnitGetUnitInfo.TYPE, RequestSnapshotTimelineListEvents.TYPE,
			RequestActionHospitalGetPatients.TYPE, RequestDataAcademyGetInfo.TYPE, RequestActionBuildingUpgrade.TYPE,
			RequestActionBuildingCancelJob.TYPE));

	private final File projectDir;
	private final JsonObject world;
	private final int startTime = now();
	private final Set<String> sessionIds = Collections.synchronizedSet(new HashSet<String>());
	private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<Socket>());
	private ServerSocket serverSocket;
	private Thread acceptor;

	/**
	 * @param projectDir the client's checkout, which holds the world file and the packaged assets
	 */
	public GameServerStandIn(File projectDir) throws IOException {
		this.projectDir = projectDir;
		world = JsonParser.parseString(read(WORLD_FILE)).getAsJsonObject();
		for (JsonElement report : world.getAsJsonArray("reports")) {
			shiftTime(report.getAsJsonObject(), "time_created");
		}
		for (JsonElement element : world.getAsJsonArray("villages")) {
			JsonObject village = element.getAsJsonObject();
			if (village.has("queue")) {
				shiftTime(village, "res_last_update");
				for (JsonElement job : village.getAsJsonArray("queue")) {
					shiftTime(job.getAsJsonObject(), "time_completed");
				}
				for (Map.Entry<String, JsonElement> queue : village.getAsJsonObject("recruiting").entrySet()) {
					for (JsonElement job : queue.getValue().getAsJsonArray()) {
						shiftTime(job.getAsJsonObject(), "start_time");
						shiftTime(job.getAsJsonObject(), "time_completed");
					}
				}
			}
		}
	}

	/** Listens on the port of 127.0.0.1; 0 takes a free one. */
	public void start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket socket = serverSocket.accept();
						sockets.add(socket);
						Thread connection = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						}, "game server connection");
						connection.setDaemon(true);
						connection.start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "game server");
		acceptor.start();
	}

	/** Closes the port and every open connection. */
	public void stop() throws IOException {
		serverSocket.close();
		synchronized (sockets) {
			for (Socket socket : sockets) {
				socket.close();
			}
		}
	}

	public String getUrl() {
		return "http://127.0.0.1:" + serverSocket.getLocalPort();
	}

	/** Arguments: the port, and the client's checkout (default: the current directory). */
	public static void main(String[] args) throws Exception {
		GameServerStandIn server = new GameServerStandIn(new File(args.length > 1 ? args[1] : "."));
		server.start(Integer.parseInt(args[0]));
		System.out.println("Game server stand-in at " + server.getUrl());
		server.acceptor.join();
	}

	// HTTP

	private void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String[] requestLine = readLine(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
			}
			String length = headers.get("content-length");
			new DataInputStream(in).readFully(new byte[length == null ? 0 : Integer.parseInt(length)]);
			String method = requestLine[0];
			String path = requestLine[1].split("\\?")[0];
			if ("POST".equals(method) && path.equals(SOCKET_IO)) {
				String sessionId = UUID.randomUUID().toString().replace("-", "");
				sessionIds.add(sessionId);
				// session id, heartbeat and close timeouts in seconds, transports
				respond(out, 200, "text/plain", (sessionId + ":60:60:websocket").getBytes("UTF-8"));
			} else if ("GET".equals(method) && path.startsWith(WEBSOCKET) && sessionIds.remove(path.substring(WEBSOCKET.length()))
					&& "websocket".equalsIgnoreCase(headers.get("upgrade"))) {
				out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
						+ accept(headers.get("sec-websocket-key")) + "\r\n\r\n").getBytes("UTF-8"));
				out.flush();
				new Session(in, out).run();
			} else {
				byte[] file = "GET".equals(method) ? file(path) : null;
				respond(out, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
			}
		} catch (IOException | RuntimeException e) {
			// a broken request or a closed connection ends it
		} finally {
			sockets.remove(socket);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	private static void respond(OutputStream out, int status, String contentType, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + contentType
				+ "\r\nContent-Length: " + body.length + "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(body);
		out.flush();
	}

	private static String accept(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((key + WEBSOCKET_GUID).getBytes("UTF-8"));
			return Base64.getEncoder().encodeToString(digest);
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(projectDir, path).toPath()), "UTF-8");
	}

	/** The file at the path, or null for a path that is not served. */
	private byte[] file(String path) throws IOException {
		if (path.equals("/markets.json")) {
			JsonArray markets = JsonParser.parseString(read(ASSETS + "/markets.json")).getAsJsonArray();
			for (JsonElement market : markets) {
				if (MARKET_ID.equals(string(market.getAsJsonObject(), "id"))) {
					market.getAsJsonObject().addProperty("name", getUrl());
				}
			}
			return markets.toString().getBytes("UTF-8");
		}
		if (path.equals("/lang/default.jsont")) {
			return read(ASSETS + "/lang/default.jsont").getBytes("UTF-8");
		}
		synchronized (this) {
			return path.equals("/bin/" + string(world, "map_name") + ".bin") ? map() : null;
		}
	}

	/**
	 * 1000 x 1000 tiles of 5 bits, most significant bit first, column by column (tile x * 1000 + y):
	 * grass, with a village mark on each village's tile.
	 */
	private byte[] map() {
		byte[] map = new byte[MAP_TILES * MAP_TILES * 5 / 8];
		for (int tile = 0; tile < MAP_TILES * MAP_TILES; tile++) {
			setTile(map, tile, TILE_GRASS);
		}
		for (JsonElement village : world.getAsJsonArray("villages")) {
			setTile(map, integer(village.getAsJsonObject(), "x") * MAP_TILES + integer(village.getAsJsonObject(), "y"), TILE_GRASS | TILE_VILLAGE);
		}
		return map;
	}

	private static void setTile(byte[] map, int tile, int value) {
		for (int bit = 0; bit < 5; bit++) {
			int position = tile * 5 + bit;
			int mask = 0x80 >> (position % 8);
			if ((value >> (4 - bit) & 1) == 1) {
				map[position / 8] |= mask;
			} else {
				map[position / 8] &= ~mask;
			}
		}
	}

	// socket.io over WebSocket

	/** One client's socket: its frames, and the player and character that it has logged in with. */
	private final class Session {
		private final InputStream in;
		private final OutputStream out;
		private JsonObject player;
		private JsonObject character;

		Session(InputStream in, OutputStream out) {
			this.in = in;
			this.out = out;
		}

		void run() throws IOException {
			writeFrame(0x1, "1::".getBytes("UTF-8"));
			synchronized (GameServerStandIn.this) {
				send(MessageUpdateSystemWelcome.TYPE, object("maintenance", world.get("maintenance"), "time", now()));
			}
			for (String packet = readMessage(); packet != null && !packet.startsWith("0:"); packet = readMessage()) {
				// 5:[id]:[endpoint]:{"name":"msg","args":[{"type":..,"data":{..}}]}; heartbeats "2::" need no answer
				String[] parts = packet.split(":", 4);
				if (parts[0].equals("5") && parts.length == 4) {
					JsonObject event = JsonParser.parseString(parts[3]).getAsJsonObject();
					JsonObject message = event.getAsJsonArray("args").get(0).getAsJsonObject();
					JsonElement data = message.get("data");
					synchronized (GameServerStandIn.this) {
						answer(this, string(message, "type"), data == null || data.isJsonNull() ? new JsonObject() : data.getAsJsonObject());
					}
				}
			}
		}

		void send(String type, JsonObject data) throws IOException {
			JsonArray args = new JsonArray();
			args.add(object("type", type, "data", data));
			writeFrame(0x1, ("5:::" + object("name", "msg", "args", args)).getBytes("UTF-8"));
		}

		void error(String message) throws IOException {
			send(MessageUpdateMessageError.TYPE, object("message", message));
		}

		/** The text of the next message, or null once the client closes. Pings are answered. */
		private String readMessage() throws IOException {
			DataInputStream frames = new DataInputStream(in);
			ByteArrayOutputStream message = new ByteArrayOutputStream();
			while (true) {
				int head = frames.readUnsignedByte();
				int second = frames.readUnsignedByte();
				long length = second & 0x7F;
				if (length == 126) {
					length = frames.readUnsignedShort();
				} else if (length == 127) {
					length = frames.readLong();
				}
				byte[] mask = new byte[4];
				if ((second & 0x80) != 0) {
					frames.readFully(mask);
				}
				byte[] payload = new byte[(int) length];
				frames.readFully(payload);
				for (int i = 0; i < payload.length; i++) {
					payload[i] ^= mask[i % 4];
				}
				int opcode = head & 0x0F;
				if (opcode == 0x8) {
					return null;
				} else if (opcode == 0x9) {
					writeFrame(0xA, payload);
				} else if (opcode != 0xA) {
					message.write(payload);
					if ((head & 0x80) != 0) {
						return message.toString("UTF-8");
					}
				}
			}
		}

		private void writeFrame(int opcode, byte[] payload) throws IOException {
			synchronized (out) {
				out.write(0x80 | opcode);
				if (payload.length < 126) {
					out.write(payload.length);
				} else if (payload.length < 0x10000) {
					out.write(126);
					out.write(payload.length >> 8);
					out.write(payload.length & 0xFF);
				} else {
					out.write(127);
					for (int shift = 56; shift >= 0; shift -= 8) {
						out.write((int) ((long) payload.length >> shift) & 0xFF);
					}
				}
				out.write(payload);
				out.flush();
			}
		}
	}

	// Requests

	private void answer(Session session, String type, JsonObject data) throws IOException {
		switch (type) {
			case RequestActionSystemIdentify.TYPE:
				session.send(MessageUpdateSystemIdentified.TYPE, object("update_required",
						!string(world, "api_version").equals(string(data, RequestActionSystemIdentify.PARAMETER_API_VERSION))));
				return;
			case RequestActionAuthenticationRegisterGuest.TYPE:
				JsonObject guest = object("player_id", nextId(), "password", UUID.randomUUID().toString().substring(0, 8), "vip", false);
				guest.addProperty("name", "Guest" + integer(guest, "player_id"));
				world.getAsJsonArray("players").add(guest);
				JsonObject guestCharacter = createCharacter(guest, recommendedWorld());
				session.send(MessageUpdateAuthenticationRegisteredGuest.TYPE, object("player_id", guest.get("player_id"),
						"character_id", guestCharacter.get("character_id"), "world_id", guestCharacter.get("world_id"),
						"name", guest.get("name"), "password", guest.get("password")));
				return;
			case RequestActionAuthenticationLogin.TYPE:
				login(session, data);
				return;
			case RequestActionAuthenticationReconnect.TYPE:
				JsonObject player = find("players", "name", data.get(RequestActionAuthenticationReconnect.PARAMETER_NAME));
				JsonObject reconnected = find("characters", "character_id", data.get(RequestActionAuthenticationReconnect.PARAMETER_CHARACTER_ID));
				if (player == null || !hasToken(player, data.get(RequestActionAuthenticationReconnect.PARAMETER_TOKEN))
						|| reconnected == null || integer(reconnected, "player_id") != integer(player, "player_id")) {
					session.send(MessageUpdateLoginError.TYPE, object("message", "Invalid session token", "error_code", "invalid_token"));
				} else {
					session.player = player;
					session.character = reconnected;
					session.send(MessageUpdateAuthenticationReconnected.TYPE, new JsonObject());
				}
				return;
			case RequestSnapshotMapGetVillagesByArea.TYPE:
				villagesByArea(session, data);
				return;
			case RequestDataGameDataGetBaseData.TYPE:
				session.send(MessageDataGameDataBaseData.TYPE, gameData("base_data"));
				return;
			case RequestDataGameDataGetBuildings.TYPE:
				session.send(MessageDataGameDataBuildings.TYPE, gameData("buildings"));
				return;
			case RequestDataGameDataGetUnits.TYPE:
				session.send(MessageDataGameDataUnits.TYPE, gameData("units"));
				return;
			case RequestDataGameDataGetResearch.TYPE:
				session.send(MessageDataGameDataResearch.TYPE, gameData("research"));
				return;
			case RequestDataGameDataGetOfficers.TYPE:
				session.send(MessageDataGameDataOfficers.TYPE, gameData("officers"));
				return;
			case RequestDataGameDataGetPremium.TYPE:
				session.send(MessageDataGameDataPremium.TYPE, gameData("premium"));
				return;
			case RequestDataGameDataGetCostsPerCoin.TYPE:
				session.send(MessageDataGameDataCostsPerCoin.TYPE, gameData("costs_per_coin"));
				return;
			case RequestDataWorldConfigGetConfig.TYPE:
				session.send(MessageDataWorldConfigConfig.TYPE, world.getAsJsonObject("world_config").deepCopy());
				return;
			default:
				if (PLAYER_REQUESTS.contains(type) || VILLAGE_REQUESTS.contains(type)) {
					answerPlayer(session, type, data);
				}
		}
	}

	private void login(Session session, JsonObject data) throws IOException {
		JsonObject player = find("players", "name", data.get(RequestActionAuthenticationLogin.PARAMETER_NAME));
		JsonElement token = data.get(RequestActionAuthenticationLogin.PARAMETER_TOKEN);
		boolean withToken = token != null && !token.isJsonNull() && !token.getAsString().isEmpty();
		if (player == null || (withToken ? !hasToken(player, token)
				: !string(player, "password").equals(string(data, RequestActionAuthenticationLogin.PARAMETER_PASSWORD)))) {
			session.send(MessageUpdateLoginError.TYPE, withToken ? object("message", "Invalid session token", "error_code", "invalid_token")
					: object("message", "Wrong name or password", "error_code", "wrong_credentials"));
			return;
		}
		if (!withToken) {
			player.addProperty("token", UUID.randomUUID().toString());
		}
		session.player = player;
		session.character = null;
		JsonArray characters = new JsonArray();
		for (JsonObject character : charactersOf(player)) {
			characters.add(object("character_id", character.get("character_id"), "world_id", character.get("world_id")));
		}
		JsonArray worlds = new JsonArray();
		for (JsonElement each : world.getAsJsonArray("worlds")) {
			worlds.add(object("id", each.getAsJsonObject().get("id"), "recommended", each.getAsJsonObject().get("recommended")));
		}
		session.send(MessageUpdateLoginSuccess.TYPE, object("player_id", player.get("player_id"), "token", player.get("token"),
				"vip", player.get("vip"), "characters", characters, "worlds", worlds));
	}

	/** Requests of a logged-in player, most of them about the selected character. */
	private void answerPlayer(Session session, String type, JsonObject data) throws IOException {
		if (session.player == null) {
			session.error("Not logged in");
			return;
		}
		if (type.equals(RequestActionAuthenticationCreateCharacter.TYPE)) {
			JsonObject inWorld = find("worlds", "id", data.get(RequestActionAuthenticationCreateCharacter.PARAMETER_WORLD_ID));
			for (JsonObject character : charactersOf(session.player)) {
				if (inWorld != null && character.get("world_id").equals(inWorld.get("id"))) {
					inWorld = null;
				}
			}
			if (inWorld == null) {
				session.error("No new character in this world");
			} else {
				JsonObject created = createCharacter(session.player, inWorld);
				session.send(MessageUpdateAuthenticationCharacterCreated.TYPE, object("id", created.get("character_id"), "world_id", created.get("world_id")));
			}
			return;
		}
		if (type.equals(RequestActionAuthenticationSelectCharacter.TYPE)) {
			JsonObject selected = find("characters", "character_id", data.get(RequestActionAuthenticationSelectCharacter.PARAMETER_CHARACTER_ID));
			if (selected == null || integer(selected, "player_id") != integer(session.player, "player_id")) {
				session.error("Character not found");
			} else {
				session.character = selected;
				session.send(MessageUpdateAuthenticationCharacterSelected.TYPE, object("map_name", world.get("map_name")));
			}
			return;
		}
		if (session.character == null) {
			session.error("No character selected");
			return;
		}
		for (JsonObject village : villagesOf(session.character)) {
			finishDueJobs(village);
		}
		JsonObject character = session.character;
		switch (type) {
			case RequestSnapshotCharacterGetInfo.TYPE:
				session.send(MessageSnapshotCharacterInfo.TYPE, characterInfo(character));
				return;
			case RequestSnapshotGlobalInformationGetInfo.TYPE:
				session.send(MessageSnapshotGlobalInformationInfo.TYPE, object("beginner_protection", character.get("beginner_protection"),
						"beginner_protection_extendable", character.get("beginner_protection_extendable"), "incoming_commands", new JsonArray()));
				return;
			case RequestSnapshotGroupGetGroups.TYPE:
				session.send(MessageSnapshotGroupGroups.TYPE, object("groups", character.get("groups"), "village_groups", character.get("village_groups")));
				return;
			case RequestSnapshotAchievementGetAchieved.TYPE:
				JsonObject achiever = find("characters", "character_id", data.get(RequestSnapshotAchievementGetAchieved.PARAMETER_CHARACTER_ID));
				session.send(MessageSnapshotAchievementAchieved.TYPE, object("achievements",
						achiever != null && achiever.has("achievements") ? achiever.get("achievements") : new JsonArray()));
				return;
			case RequestSnapshotReportGetListReverse.TYPE:
				List<JsonObject> listed = reportsOf(character, data.get(RequestSnapshotReportGetListReverse.PARAMETER_TYPES), Integer.MIN_VALUE);
				Collections.reverse(listed);
				int offset = integer(data, RequestSnapshotReportGetListReverse.PARAMETER_OFFSET);
				session.send(MessageSnapshotReportList.TYPE, object("reports",
						page(listed, offset, integer(data, RequestSnapshotReportGetListReverse.PARAMETER_COUNT)), "total", listed.size()));
				return;
			case RequestActionReportGetUpdates.TYPE:
				int since = integer(data, RequestActionReportGetUpdates.PARAMETER_TIME);
				List<JsonObject> updated = reportsOf(character, null, since);
				JsonArray updates = page(updated, 0, integer(data, RequestActionReportGetUpdates.PARAMETER_COUNT));
				int newest = since;
				for (int i = 0; i < updates.size(); i++) {
					newest = integer(updated.get(i), "time_created");
				}
				session.send(MessageUpdateReportUpdates.TYPE, object("reports", updates, "time_newest", newest));
				return;
			default:
				answerVillage(session, type, data);
		}
	}

	/** The character's reports of the types (null: all) that came after the time, oldest first. */
	private List<JsonObject> reportsOf(JsonObject character, JsonElement types, int after) {
		List<JsonObject> reports = new ArrayList<JsonObject>();
		for (JsonObject report : having("reports", "character_id", character.get("character_id"))) {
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

	/** Requests about one of the selected character's villages. */
	private void answerVillage(Session session, String type, JsonObject data) throws IOException {
		JsonObject village = find("villages", "id", data.get(RequestDataVillageGetVillage.PARAMETER_VILLAGE_ID));
		if (village == null || integer(village, "character_id") != integer(session.character, "character_id")) {
			session.error("Not your village");
			return;
		}
		JsonElement villageId = village.get("id");
		JsonArray queue = village.getAsJsonArray("queue");
		switch (type) {
			case RequestDataVillageGetVillage.TYPE:
				JsonObject buildings = new JsonObject();
				for (Map.Entry<String, JsonElement> building : village.getAsJsonObject("buildings").entrySet()) {
					buildings.add(building.getKey(), object("level", building.getValue()));
				}
				session.send(MessageDataVillageVillage.TYPE, object("villageId", villageId, "name", village.get("name"),
						"x", village.get("x"), "y", village.get("y"), "loyalty", village.get("loyalty"),
						"resources", village.get("resources"), "production_rates", village.get("production_rates"),
						"storage", village.get("storage"), "res_last_update", village.get("res_last_update"),
						"effects", new JsonArray(), "buildings", buildings));
				return;
			case RequestDataBuildingGetQueue.TYPE:
				session.send(MessageDataBuildingQueue.TYPE, object("village_id", villageId, "unlocked_slots", village.get("unlocked_slots"), "queue", queue));
				return;
			case RequestDataUnitGetUnitInfo.TYPE:
				JsonObject units = new JsonObject();
				for (String unit : world.getAsJsonObject("game_data").getAsJsonObject("units").keySet()) {
					units.add(unit, object("in_town", integer(village.getAsJsonObject("units"), unit)));
				}
				JsonObject queues = village.getAsJsonObject("recruiting").deepCopy();
				for (Map.Entry<String, JsonElement> jobs : queues.entrySet()) {
					for (JsonElement job : jobs.getValue().getAsJsonArray()) {
						job.getAsJsonObject().add("village_id", villageId);
					}
				}
				session.send(MessageDataVillageUnitInfo.TYPE, object("village_id", villageId, "available_units", units, "queues", queues));
				return;
			case RequestSnapshotTimelineListEvents.TYPE:
				JsonArray events = new JsonArray();
				for (JsonElement job : queue) {
					events.add(object("id", job.getAsJsonObject().get("id"), "time", job.getAsJsonObject().get("time_completed"),
							"type", "build", "building_type", job.getAsJsonObject().get("building")));
				}
				for (Map.Entry<String, JsonElement> jobs : village.getAsJsonObject("recruiting").entrySet()) {
					for (JsonElement job : jobs.getValue().getAsJsonArray()) {
						events.add(object("id", job.getAsJsonObject().get("job_id"), "time", job.getAsJsonObject().get("time_completed"),
								"type", "recruit", "unit_type", job.getAsJsonObject().get("unit_type")));
					}
				}
				session.send(MessageSnapshotTimelineEvents.TYPE, object("village_id", villageId, "events", events));
				return;
			case RequestActionHospitalGetPatients.TYPE:
				int bedsInUse = 0;
				for (JsonElement patient : village.getAsJsonArray("patients")) {
					bedsInUse += integer(patient.getAsJsonObject(), "beds");
				}
				session.send(MessageUpdateHospitalPatients.TYPE, object("village_id", villageId, "beds_in_use", bedsInUse,
						"beds_max", village.get("beds_max"), "patients", village.get("patients")));
				return;
			case RequestDataAcademyGetInfo.TYPE:
				int training = 0;
				int nobles = 0;
				for (JsonObject own : villagesOf(session.character)) {
					nobles += integer(own.getAsJsonObject("units"), "snob");
					for (JsonElement job : own.getAsJsonObject("recruiting").getAsJsonArray("academy")) {
						training += integer(job.getAsJsonObject(), "amount");
					}
				}
				session.send(MessageDataAcademyInfo.TYPE, object("nobles_total", nobles + training, "nobles_training", training));
				return;
			case RequestActionBuildingUpgrade.TYPE:
				upgrade(session, village, string(data, RequestActionBuildingUpgrade.PARAMETER_BUILDING));
				return;
			case RequestActionBuildingCancelJob.TYPE:
				cancelJob(session, village, integer(data, RequestActionBuildingCancelJob.PARAMETER_JOB_ID));
				return;
			default:
		}
	}

	/**
	 * A job for the next level of the building: after the jobs before it, taking
	 * build_seconds_per_level for each level.
	 */
	private void upgrade(Session session, JsonObject village, String building) throws IOException {
		JsonArray queue = village.getAsJsonArray("queue");
		if (building == null || !world.getAsJsonObject("game_data").getAsJsonObject("buildings").has(building)) {
			session.error("Unknown building");
			return;
		}
		if (queue.size() >= integer(village, "unlocked_slots")) {
			session.error("The build queue is full");
			return;
		}
		int level = integer(village.getAsJsonObject("buildings"), building) + 1;
		int start = now();
		for (JsonElement job : queue) {
			if (building.equals(string(job.getAsJsonObject(), "building"))) {
				level = integer(job.getAsJsonObject(), "level") + 1;
			}
			start = integer(job.getAsJsonObject(), "time_completed");
		}
		JsonObject job = object("id", nextId(), "building", building, "level", level,
				"time_completed", start + level * integer(world, "build_seconds_per_level"));
		queue.add(job);
		session.send(MessageUpdateBuildingUpgrading.TYPE, object("village_id", village.get("id"), "job", job));
	}

	/** The jobs after the cancelled one move up by its time; those of its building go one level down. */
	private void cancelJob(Session session, JsonObject village, int jobId) throws IOException {
		JsonArray queue = village.getAsJsonArray("queue");
		for (int i = 0; i < queue.size(); i++) {
			JsonObject job = queue.get(i).getAsJsonObject();
			if (integer(job, "id") == jobId) {
				queue.remove(i);
				int saved = integer(job, "time_completed") - (i == 0 ? now() : integer(queue.get(i - 1).getAsJsonObject(), "time_completed"));
				for (int later = i; later < queue.size(); later++) {
					JsonObject next = queue.get(later).getAsJsonObject();
					next.addProperty("time_completed", integer(next, "time_completed") - saved);
					if (string(next, "building").equals(string(job, "building"))) {
						next.addProperty("level", integer(next, "level") - 1);
					}
				}
				session.send(MessageUpdateBuildingJobCancelled.TYPE, object("village_id", village.get("id"), "job", job));
				return;
			}
		}
		session.error("No such job");
	}

	/** Finished build jobs raise their building's level; finished recruitments join the units. */
	private void finishDueJobs(JsonObject village) {
		int now = now();
		JsonArray queue = village.getAsJsonArray("queue");
		while (queue.size() > 0 && integer(queue.get(0).getAsJsonObject(), "time_completed") <= now) {
			JsonObject job = queue.remove(0).getAsJsonObject();
			village.getAsJsonObject("buildings").add(string(job, "building"), job.get("level"));
		}
		JsonObject units = village.getAsJsonObject("units");
		for (Map.Entry<String, JsonElement> jobs : village.getAsJsonObject("recruiting").entrySet()) {
			for (Iterator<JsonElement> iterator = jobs.getValue().getAsJsonArray().iterator(); iterator.hasNext(); ) {
				JsonObject job = iterator.next().getAsJsonObject();
				if (integer(job, "time_completed") <= now) {
					iterator.remove();
					units.addProperty(string(job, "unit_type"), integer(units, string(job, "unit_type")) + integer(job, "amount"));
				}
			}
		}
	}

	private void villagesByArea(Session session, JsonObject data) throws IOException {
		int x = integer(data, RequestSnapshotMapGetVillagesByArea.PARAMETER_X);
		int y = integer(data, RequestSnapshotMapGetVillagesByArea.PARAMETER_Y);
		int width = integer(data, RequestSnapshotMapGetVillagesByArea.PARAMETER_WIDTH);
		int height = integer(data, RequestSnapshotMapGetVillagesByArea.PARAMETER_HEIGHT);
		JsonArray villages = new JsonArray();
		for (JsonElement element : world.getAsJsonArray("villages")) {
			JsonObject village = element.getAsJsonObject();
			int villageX = integer(village, "x");
			int villageY = integer(village, "y");
			if (villageX >= x && villageX < x + width && villageY >= y && villageY < y + height) {
				JsonObject owner = find("characters", "character_id", village.get("character_id"));
				int ownerPoints = 0;
				if (owner != null) {
					for (JsonObject owned : villagesOf(owner)) {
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
	}

	private JsonObject characterInfo(JsonObject character) {
		JsonArray villages = new JsonArray();
		int points = 0;
		boolean hasChapel = false;
		for (JsonObject village : villagesOf(character)) {
			villages.add(object("id", village.get("id"), "name", village.get("name"), "x", village.get("x"), "y", village.get("y"),
					"points", village.get("points"), "character_id", character.get("character_id"), "character_name", character.get("character_name")));
			points += integer(village, "points");
			hasChapel |= integer(village.getAsJsonObject("buildings"), "chapel") > 0;
		}
		return object("character_id", character.get("character_id"), "character_name", character.get("character_name"),
				"villages", villages, "points", points, "rank", character.get("rank"), "tribe_id", character.get("tribe_id"),
				"gold_coins", character.get("gold_coins"), "premium", character.get("premium"), "hasChapel", hasChapel,
				"tribe_rights", new JsonArray(), "new_report_ids", new JsonArray(), "new_message_ids", new JsonArray(),
				"new_thread_ids", new JsonArray(), "tutorial", character.get("tutorial"), "tutorial_task", character.get("tutorial_task"));
	}

	/** A new character of the player in the world, with one village from the world's template at a free place. */
	private JsonObject createCharacter(JsonObject player, JsonObject inWorld) {
		JsonObject character = object("character_id", nextId(), "player_id", player.get("player_id"), "world_id", inWorld.get("id"),
				"character_name", player.get("name"), "rank", 0, "gold_coins", 0, "premium", 0, "tribe_id", 0, "tutorial", false,
				"tutorial_task", 0, "beginner_protection", 1, "beginner_protection_extendable", true, "groups", new JsonArray(),
				"village_groups", new JsonObject(), "achievements", new JsonArray());
		world.getAsJsonArray("characters").add(character);
		JsonObject village = world.getAsJsonObject("new_village").deepCopy();
		int place = 0;
		while (isTaken(MAP_TILES / 2 + place % 10 * 3, MAP_TILES / 2 + place / 10 * 3)) {
			place++;
		}
		JsonObject recruiting = object("barracks", new JsonArray(), "academy", new JsonArray(), "preceptory", new JsonArray());
		JsonObject placed = object("id", nextId(), "name", string(player, "name") + "'s village", "x", MAP_TILES / 2 + place % 10 * 3,
				"y", MAP_TILES / 2 + place / 10 * 3, "character_id", character.get("character_id"), "res_last_update", now(),
				"queue", new JsonArray(), "recruiting", recruiting, "patients", new JsonArray());
		for (Map.Entry<String, JsonElement> field : placed.entrySet()) {
			village.add(field.getKey(), field.getValue());
		}
		world.getAsJsonArray("villages").add(village);
		return character;
	}

	private boolean isTaken(int x, int y) {
		for (JsonElement village : world.getAsJsonArray("villages")) {
			if (integer(village.getAsJsonObject(), "x") == x && integer(village.getAsJsonObject(), "y") == y) {
				return true;
			}
		}
		return false;
	}

	private JsonObject recommendedWorld() {
		JsonObject recommended = world.getAsJsonArray("worlds").get(0).getAsJsonObject();
		for (JsonElement each : world.getAsJsonArray("worlds")) {
			if (integer(each.getAsJsonObject(), "recommended") > integer(recommended, "recommended")) {
				recommended = each.getAsJsonObject();
			}
		}
		return recommended;
	}

	private Iterable<JsonObject> charactersOf(JsonObject player) {
		return having("characters", "player_id", player.get("player_id"));
	}

	private Iterable<JsonObject> villagesOf(JsonObject character) {
		return having("villages", "character_id", character.get("character_id"));
	}

	private List<JsonObject> having(String list, String key, JsonElement value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : world.getAsJsonArray(list)) {
			if (element.getAsJsonObject().has(key) && element.getAsJsonObject().get(key).equals(value)) {
				found.add(element.getAsJsonObject());
			}
		}
		return found;
	}

	/** The first entry of the world's list whose key has the value, or null. */
	private JsonObject find(String list, String key, JsonElement value) {
		List<JsonObject> found = having(list, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private static boolean hasToken(JsonObject player, JsonElement token) {
		return player.has("token") && player.get("token").equals(token);
	}

	private JsonObject gameData(String part) {
		return world.getAsJsonObject("game_data").getAsJsonObject(part).deepCopy();
	}

	private int nextId() {
		int id = integer(world, "next_id");
		world.addProperty("next_id", id + 1);
		return id;
	}

	private void shiftTime(JsonObject object, String key) {
		object.addProperty(key, startTime + integer(object, key));
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	// JSON

	/** An object of the keys and values given in turn. */
	private static JsonObject object(Object... keysAndValues) {
		JsonObject object = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			JsonElement element;
			if (value == null) {
				element = JsonNull.INSTANCE;
			} else if (value instanceof JsonElement) {
				element = (JsonElement) value;
			} else if (value instanceof Number) {
				element = new JsonPrimitive((Number) value);
			} else if (value instanceof Boolean) {
				element = new JsonPrimitive((Boolean) value);
			} else {
				element = new JsonPrimitive(value.toString());
			}
			object.add((String) keysAndValues[i], element);
		}
		return object;
	}

	private static int integer(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? 0 : value.getAsInt();
	}

	private static String string(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}
}
