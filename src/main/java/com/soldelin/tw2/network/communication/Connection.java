/*
 * Keeps one socket.io connection to the server for the market chosen in the login preferences and
 * passes its events to a ConnectionListener. connect starts an asynchronous handshake through
 * TW2SocketIOClient. Its callbacks set the connecting and connected flags and register handlers
 * for the "msg" event, for disconnects and for errors. Outgoing requests are packed into one JSON
 * object and emitted on a single background thread, so sends go out in the order they were made.
 */
package com.soldelin.tw2.network.communication;

import com.soldelin.tw2.data.controller.DataControllerMarket;
import com.soldelin.tw2.network.RawMessage;
import com.soldelin.tw2.network.Request;
import com.soldelin.tw2.network.libraryextension.TW2SocketIOClient;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.TW2Log;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.ConnectCallback;
import com.koushikdutta.async.http.socketio.DisconnectCallback;
import com.koushikdutta.async.http.socketio.ErrorCallback;
import com.koushikdutta.async.http.socketio.EventCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.koushikdutta.async.http.socketio.SocketIORequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Connection {

	private static final String TAG = Connection.class.getSimpleName();

	private static final String SOCKET_EVENT_TYPE = "msg";

	private SocketIOClient socketIOClient;
	private ConnectionListener mConnectionListener;
	/**
	 * The connecting flag keeps connect from starting a second handshake while one is pending.
	 * Every completion, error and disconnect path clears it again.
	 */
	private boolean connecting = false;
	private boolean connected = false;

	private ExecutorService requestThreadHandler;

	public Connection(ConnectionListener connectionListener) {
		mConnectionListener = connectionListener;
		// With one worker thread, emits run one at a time in the order they were submitted.
		requestThreadHandler = Executors.newFixedThreadPool(1);
	}

	public void destroy() {
		// shutdownNow interrupts the worker and drops queued emits that have not started yet.
		requestThreadHandler.shutdownNow();
	}

	public void connect() {

		// A call during a pending handshake does nothing. A call while already connected still
		// replaces the current connection.
		if (!connecting) {
			// The URL is read again on every call, so a changed market identifier takes effect on
			// the next connect.
			final String marketURL = DataControllerMarket.get().getMarketURL(PreferencesLogin.getMarketIdentifier());

			try {
				TW2Log.i(TAG, "Try to connect to: " + marketURL);
				if (socketIOClient != null && socketIOClient.isConnected()) {
					// The disconnect callback is cleared first, so dropping the old client does
					// not send onDisconnect to the listener.
					socketIOClient.setDisconnectCallback(null);
					socketIOClient.disconnect();
					connected = false;
				}

				AsyncHttpClient client = AsyncHttpClient.getDefaultInstance();

				final SocketIORequest request = new SocketIORequest(marketURL);
				// 120000 ms is a two minute timeout.
				request.setTimeout(120000);
				// This callback only reports failures. A successful result string is ignored.
				AsyncHttpClient.StringCallback reconnectCallback = new AsyncHttpClient.StringCallback() {

					@Override
					public void onCompleted(Exception ex, AsyncHttpResponse source, String result) {
						if (ex != null) {
							connecting = false;
							connected = false;
							mConnectionListener.onError(ex);
						}
					}
				};

				// The flag is set before the asynchronous call, and each callback path clears it.
				connecting = true;
				TW2SocketIOClient.connect(client, request, new ConnectCallback() {

					@Override
					public void onConnectCompleted(Exception ex, SocketIOClient socketIOClient) {
						// The client is stored even on failure, so that the next line can
						// disconnect it.
						Connection.this.socketIOClient = socketIOClient;
						connecting = false;
						if (ex != null) {
							TW2Log.e(TAG, ex.getMessage(), ex);
							Connection.this.socketIOClient.disconnect();
							connected = false;
							mConnectionListener.onError(ex);
							return;
						}

						TW2Log.i(TAG, "CONNECTED to     [" + marketURL + "]");
						connected = true;

						// The listener is told about the connection before the "msg" handler is
						// registered.
						mConnectionListener.onConnect();

						socketIOClient.on(SOCKET_EVENT_TYPE, new EventCallback() {

							@Override
							public void onEvent(JSONArray jsonArray, Acknowledge acknowledge) {
								RawMessage rawMessage = new RawMessage(jsonArray);
								TW2Log.i(TAG, String.format("Received Message TYPE: %s", rawMessage.getType()));
								// A message carries either a single data payload or a data list,
								// and the log shows whichever is present.
								if (!rawMessage.hasDataList()) {
									TW2Log.d(TAG, String.format("Received Message DATA: %s", rawMessage.getType() + " " + rawMessage.getData()));
								} else {
									TW2Log.d(TAG, String.format("Received Message DATA ARRAY: %s", rawMessage.getType() + " " + rawMessage.getDataArray()));
								}
								mConnectionListener.onMessage(rawMessage);
							}
						});

						socketIOClient.setDisconnectCallback(new DisconnectCallback() {

							@Override
							public void onDisconnect(Exception e) {
								TW2Log.e(TAG, "DISCONNECTED", e);
								connecting = false;
								connected = false;
								mConnectionListener.onDisconnect();
							}
						});

						socketIOClient.setErrorCallback(new ErrorCallback() {
							@Override
							public void onError(String e) {
								TW2Log.i(TAG, "CONNECTION ERROR! " + e);
								connecting = false;
								connected = false;
								mConnectionListener.onError(new Exception(e));
							}
						});

					}
				}, reconnectCallback);
			} catch (final Exception e) {
				TW2Log.e(TAG, "Failed to connect to:" + marketURL, e);
			}
		}
	}

	/**
	 * With reconnect false the disconnect callback is removed, so no onDisconnect follows and
	 * connected is reset here. Returns false only if disconnect throws, and true when there is no
	 * client.
	 */
	public boolean disconnect(final boolean reconnect) {
		// The URL is used only for the log messages.
		final String marketURL = DataControllerMarket.get().getMarketURL(PreferencesLogin.getMarketIdentifier());

		try {
			TW2Log.i(TAG, "Try to disconnect to: " + marketURL);
			if (socketIOClient != null) {
				// With reconnect true the disconnect callback stays in place, so the listener's
				// onDisconnect clears both flags.
				if (!reconnect) {
					socketIOClient.setDisconnectCallback(null);
					connected = false;
				}
				socketIOClient.disconnect();
			}
		} catch (final Exception e) {
			TW2Log.e(TAG, "Failed to disconnect to:" + marketURL, e);
			return false;
		}
		return true;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void emit(Request request) {
		try {
			// Only this overload checks the connected flag. emit(RawMessage) only requires a
			// stored client.
			if (isConnected()) {
				emit(request.getRawMessage());
			} else {
				TW2Log.e(TAG, "Not connected. Error while sending a request: " + request.getType());
			}
		} catch (JSONException e) {
			TW2Log.e(TAG, "JSONException while sending a request to the server: " + request.getType(), e);
		}
	}

	public void emit(RawMessage message) throws JSONException {
		// The client is captured now, so the queued send uses it even if a later connect replaces
		// the field.
		final SocketIOClient localClientReference = socketIOClient;
		if (localClientReference != null) {
			JSONObject m = new JSONObject();
			m.put("id", message.getId());
			m.put("type", message.getType());
			m.put("data", message.getData());

			// The server receives a one-element array, for example [{"id":…,"type":…,"data":…}].
			final JSONArray args = new JSONArray();
			args.put(m);

			requestThreadHandler.execute(new Runnable() {

				@Override
				public void run() {
					localClientReference.emit(SOCKET_EVENT_TYPE, args);
				}
			});

			// Logging happens on the calling thread and may come before the queued send has run.
			TW2Log.i(TAG, String.format("Sending Request  TYPE: %s", message.getType()));

			String messageData = message.getData().toString();

			// Any quoted string in the data that starts with pass, such as a "password" key, hides
			// the whole payload from the debug log.
			if (messageData.contains("\"pass")) {
				messageData = "--PASSWORD NOT LOGGED--";
			}
			TW2Log.d(TAG, String.format("Sending Request  DATA: %s %s", message.getType(), messageData));
		}
	}

	/**
	 * onError can come from the handshake, from the reconnect callback or from the client's error
	 * callback, and each of these also clears both flags.
	 */
	public interface ConnectionListener {

		void onConnect();

		void onDisconnect();

		void onError(Exception e);

		void onMessage(RawMessage rawMessage);
	}
}
