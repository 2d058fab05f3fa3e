// Stand-in for the payment backend that androidpayment talks to: it creates, reads and cancels
// payment sessions (/api/sessions, /api/sessions/{id}), takes the store's receipt notice
// (/provider/notifications/google-play), checks the receipt's signature with the store's public
// key, and tells the WebSocket clients subscribed to a session ("SUBSCRIBE <id> <token>") that its
// item is delivered ("NOTIFY <id>"), once the game (a Delivery, the game server stand-in) has
// credited it. It listens on 127.0.0.1 only; the client reaches it through
// IGPaymentConfig's setters.
package com.soldelin.standin;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PaymentBackendStandIn {

	private static final String[] REQUIRED = {"game", "market", "world", "player", "provider", "productId", "amount", "currency"};

	private final PublicKey storeKey;
	private final Map<Integer, JSONObject> sessions = new LinkedHashMap<Integer, JSONObject>();
	private final Map<WebSocket, Integer> subscribers = new ConcurrentHashMap<WebSocket, Integer>();
	private HttpServer http;
	private WebSocketServer notifier;
	private int nextSessionId = 1;
	private Delivery delivery;

	/** The game's side of a delivery: it credits the paid item to the player of the session. */
	public interface Delivery {
		void deliver(JSONObject session) throws IOException;
	}

	/** Who credits each paid session's item before the client is told that it is delivered. */
	public synchronized void setDelivery(Delivery delivery) {
		this.delivery = delivery;
	}

	/**
	 * @param storePublicKey the store's signing key, base64 (X.509)
	 */
	public PaymentBackendStandIn(String storePublicKey) throws GeneralSecurityException {
		storeKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(storePublicKey, Base64.DEFAULT)));
	}

	/** Starts both servers on free ports of 127.0.0.1. */
	public void start() throws IOException, InterruptedException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/api/sessions", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleSessions(exchange);
			}
		});
		http.createContext("/provider/notifications/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleReceipt(exchange);
			}
		});
		http.start();
		final CountDownLatch started = new CountDownLatch(1);
		notifier = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
			@Override
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
			}

			@Override
			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
				subscribers.remove(conn);
			}

			@Override
			public void onMessage(WebSocket conn, String message) {
				subscribe(conn, message);
			}

			@Override
			public void onError(WebSocket conn, Exception ex) {
			}

			@Override
			public void onStart() {
				started.countDown();
			}
		};
		notifier.start();
		if (!started.await(10, TimeUnit.SECONDS)) {
			throw new IOException("WebSocket server did not start");
		}
	}

	public void stop() throws IOException, InterruptedException {
		http.stop(0);
		notifier.stop();
	}

	public String getServiceUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public String getWebsocketUrl() {
		return "ws://127.0.0.1:" + notifier.getPort();
	}

	/** The session as the backend holds it, or null. */
	public synchronized JSONObject getSession(int sessionId) {
		return sessions.get(sessionId);
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static void respond(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized void handleSessions(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(method) && path.equals("/api/sessions")) {
				JSONObject request = new JSONObject(readBody(exchange));
				for (String key : REQUIRED) {
					if (request.isNull(key)) {
						respond(exchange, 400, null);
						return;
					}
				}
				JSONObject session = new JSONObject(request.toString());
				session.put("sessionId", nextSessionId).put("token", UUID.randomUUID().toString()).put("status", "open");
				sessions.put(nextSessionId++, session);
				respond(exchange, 200, session.toString());
				return;
			}
			JSONObject session = sessionOf(path.substring("/api/sessions/".length()));
			if (session == null) {
				respond(exchange, 404, null);
			} else if (!session.getString("token").equals(exchange.getRequestHeaders().getFirst("TOKEN"))) {
				respond(exchange, 403, null);
			} else if ("GET".equals(method)) {
				respond(exchange, 200, session.toString());
			} else if ("PUT".equals(method)) {
				String status = new JSONObject(readBody(exchange)).getString("status");
				session.put("status", "cancel".equals(status) ? "cancelled" : status);
				respond(exchange, 204, null);
			} else {
				respond(exchange, 405, null);
			}
		} catch (JSONException e) {
			respond(exchange, 400, null);
		}
	}

	private JSONObject sessionOf(String id) {
		try {
			return sessions.get(Integer.valueOf(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The store's receipt: {data, signature}; data's developerPayload names the session. */
	private void handleReceipt(HttpExchange exchange) throws IOException {
		int sessionId;
		synchronized (this) {
			try {
				JSONObject notice = new JSONObject(readBody(exchange));
				String data = notice.getString("data");
				Signature verifier = Signature.getInstance("SHA1withRSA");
				verifier.initVerify(storeKey);
				verifier.update(data.getBytes());
				if (!verifier.verify(Base64.decode(notice.getString("signature"), Base64.DEFAULT))) {
					respond(exchange, 400, null);
					return;
				}
				JSONObject payload = new JSONObject(new JSONObject(data).getString("developerPayload"));
				sessionId = payload.getInt("sessionId");
				JSONObject session = sessions.get(sessionId);
				if (session == null || !session.getString("token").equals(payload.getString("token"))) {
					respond(exchange, 404, null);
					return;
				}
				if ("done".equals(session.getString("status"))) {
					respond(exchange, 500, null);
					return;
				}
				session.put("status", "done").put("receipt", data);
				if (delivery != null) {
					delivery.deliver(session);
				}
			} catch (JSONException | GeneralSecurityException | IllegalArgumentException e) {
				respond(exchange, 400, null);
				return;
			}
		}
		respond(exchange, 202, null);
		for (Map.Entry<WebSocket, Integer> subscriber : subscribers.entrySet()) {
			if (subscriber.getValue() == sessionId) {
				subscriber.getKey().send("NOTIFY " + sessionId);
			}
		}
	}

	/** "SUBSCRIBE <id> <token>": a session that is already paid is notified at once. */
	private void subscribe(WebSocket conn, String message) {
		String[] parts = message.split(" ");
		if (parts.length != 3 || !"SUBSCRIBE".equals(parts[0])) {
			return;
		}
		JSONObject session;
		boolean delivered;
		synchronized (this) {
			session = sessionOf(parts[1]);
			if (session == null || !parts[2].equals(session.optString("token"))) {
				return;
			}
			delivered = "done".equals(session.optString("status"));
			subscribers.put(conn, Integer.valueOf(parts[1]));
		}
		if (delivered) {
			conn.send("NOTIFY " + parts[1]);
		}
	}
}
