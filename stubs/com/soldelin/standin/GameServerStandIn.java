// Stand-in for the game server, on one port of 127.0.0.1. It speaks socket.io 0.9 (protocol "1")
// as network/Connection's client expects: POST /socket.io/1/ hands out a session id, the WebSocket
// /socket.io/1/websocket/<sid> opens with "1::" and System/welcome, then carries "msg" events
// {type, data} both ways. Beside it, GET serves the files that network/Downloader fetches:
// /markets.json and /lang/default.jsont from the client's packaged assets (the market dev-local
// named with this server's address, and with the payment backend's if it has one),
// /bin/<map_name>.bin, made from the world's landmarks, the crown shop's offers (CrownShop) and the
// music and HD texture packs (Packs).
// The world (players, characters, villages with buildings, build and recruiting queues, units,
// neighbours, reports, game data) is read from game-world.json beside this file (World); times in that
// file count in seconds from the server's start. Requests are answered from the world by its parts, one
// a domain (the subclasses of Requests), and the actions change it in memory; a request type that no
// part knows gets no answer.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.now;
import static com.soldelin.standin.World.object;
import static com.soldelin.standin.World.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldelin.tw2.network.messages.MessageUpdateSystemWelcome;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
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
	static final int MAP_TILES = 1000;
	/** Map tiles of 5 bits: no border, terrain 01 (grass); low bits 10 mark a landmark. */
	private static final int TILE_GRASS = 4;
	private static final int TILE_LANDMARK = 2;

	private final File projectDir;
	final World world;
	/** The parts that answer the requests, each those of its domain. */
	private final List<Requests> parts;
	/** The sockets that are open now, for what is pushed to a character. */
	final List<Session> sessions = Collections.synchronizedList(new ArrayList<Session>());
	private final Set<String> sessionIds = Collections.synchronizedSet(new HashSet<String>());
	private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<Socket>());
	private ServerSocket serverSocket;
	private Thread acceptor;
	private Thread clock;
	/** The payment backend that the dev market names, or null. */
	private PaymentBackendStandIn paymentBackend;

	/**
	 * @param projectDir the client's checkout, which holds the world file and the packaged assets
	 */
	public GameServerStandIn(File projectDir) throws IOException {
		this.projectDir = projectDir;
		world = new World(read(WORLD_FILE));
		parts = Arrays.asList(new LoginRequests(this), new CharacterRequests(this), new ReportRequests(this),
				new VillageRequests(this), new MapRequests(this), new TribeRequests(this), new CoopRequests(this),
				new VillageInfoRequests(this), new MessageRequests(this), new RecruitingRequests(this), new PaladinRequests(this),
				new TutorialRequests(this), new CommandRequests(this), new QuestRequests(this));
	}

	/** Listens on the port of 127.0.0.1; 0 takes a free one. After stop(), the same port again. */
	public void start(int port) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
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
		// What comes due while no request comes in is told as the time comes.
		clock = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						Thread.sleep(1000);
						synchronized (GameServerStandIn.this) {
							advance();
						}
					}
				} catch (InterruptedException | IOException e) {
					// stopped
				}
			}
		}, "game server clock");
		clock.setDaemon(true);
		clock.start();
	}

	/** The world's clock moves on by the seconds (as if they had passed), and what comes due is told. */
	public synchronized void passTime(int seconds) throws IOException {
		World.pass(seconds);
		advance();
	}

	/** The world's clock stops: from now on time passes only through {@link #passTime}. */
	public void stopTime() {
		World.stop();
	}

	/** Brings the world up to now and tells each open session of a character what came due for it. */
	void advance() throws IOException {
		for (JsonObject told : world.advance()) {
			synchronized (sessions) {
				for (Session session : sessions) {
					if (session.character != null && session.character.get("character_id").equals(told.get("character_id"))) {
						session.send(string(told, "type"), told.getAsJsonObject("data"));
					}
				}
			}
		}
	}

	/** Closes the port and every open connection. */
	public void stop() throws IOException {
		clock.interrupt();
		serverSocket.close();
		dropConnections();
	}

	/** Closes every open connection, as a network that fails does; the port stays open. */
	public void dropConnections() throws IOException {
		synchronized (sockets) {
			for (Socket socket : sockets) {
				socket.close();
			}
		}
	}

	/** The number of sockets that clients hold open now. */
	public int openSockets() {
		return sessions.size();
	}

	/** Sends the message to the character's open sockets, as the server does by itself. */
	void push(JsonObject character, String type, JsonObject data) throws IOException {
		synchronized (sessions) {
			for (Session session : sessions) {
				if (session.character == character) {
					session.send(type, data);
				}
			}
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/**
	 * The payment backend that a develop build reaches: the dev market names it, and it tells
	 * the crown shop (CrownShop) of each paid product, whose crowns the character gets.
	 */
	public void setPaymentBackend(PaymentBackendStandIn backend) {
		paymentBackend = backend;
		backend.setDelivery(new CrownShop(this));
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
				run(new Session(in, out));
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
					if (paymentBackend != null) {
						market.getAsJsonObject().addProperty("payment_service_url", paymentBackend.getServiceUrl());
						market.getAsJsonObject().addProperty("payment_websocket_url", paymentBackend.getWebsocketUrl());
					}
				}
			}
			return markets.toString().getBytes("UTF-8");
		}
		if (path.equals("/lang/default.jsont")) {
			return read(ASSETS + "/lang/default.jsont").getBytes("UTF-8");
		}
		if (path.equals(CrownShop.OFFERS_PATH)) {
			return read(CrownShop.OFFERS_FILE).getBytes("UTF-8");
		}
		if (path.startsWith("/android/")) {
			return Packs.file(projectDir, path);
		}
		synchronized (this) {
			return path.equals("/bin/" + string(world.root, "map_name") + ".bin") ? map() : null;
		}
	}

	/**
	 * 1000 x 1000 tiles of 5 bits, most significant bit first, column by column (tile x * 1000 + y):
	 * grass, with the world's landmarks. Villages are not in the map file: the client asks for them.
	 */
	private byte[] map() {
		byte[] map = new byte[MAP_TILES * MAP_TILES * 5 / 8];
		for (int tile = 0; tile < MAP_TILES * MAP_TILES; tile++) {
			setTile(map, tile, TILE_GRASS);
		}
		for (JsonElement landmark : world.root.getAsJsonArray("landmarks")) {
			setTile(map, integer(landmark.getAsJsonObject(), "x") * MAP_TILES + integer(landmark.getAsJsonObject(), "y"), TILE_GRASS | TILE_LANDMARK);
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

	/** Welcomes the client, then answers its messages until it closes. */
	private void run(Session session) throws IOException {
		session.writeFrame(0x1, "1::".getBytes("UTF-8"));
		synchronized (this) {
			session.send(MessageUpdateSystemWelcome.TYPE, object("maintenance", world.root.get("maintenance"), "time", now()));
		}
		sessions.add(session);
		try {
			for (String packet = session.readMessage(); packet != null && !packet.startsWith("0:"); packet = session.readMessage()) {
				// 5:[id]:[endpoint]:{"name":"msg","args":[{"type":..,"data":{..}}]}; heartbeats "2::" need no answer
				String[] fields = packet.split(":", 4);
				if (fields[0].equals("5") && fields.length == 4) {
					JsonObject event = JsonParser.parseString(fields[3]).getAsJsonObject();
					JsonObject message = event.getAsJsonArray("args").get(0).getAsJsonObject();
					JsonElement data = message.get("data");
					synchronized (this) {
						answer(session, string(message, "type"), data == null || data.isJsonNull() ? new JsonObject() : data.getAsJsonObject());
					}
				}
			}
		} finally {
			sessions.remove(session);
		}
	}

	/** The first part that knows the request's type answers it. */
	void answer(Session session, String type, JsonObject data) throws IOException {
		for (Requests part : parts) {
			if (part.answer(session, type, data)) {
				return;
			}
		}
	}
}
