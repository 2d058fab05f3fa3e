/*
 * connect builds a TW2SocketIOConnection, adds a client on the empty namespace and starts the
 * connection with reconnect. When that client connects without error and the request names an
 * endpoint, it is taken off the connection's client list and of opens a client for the endpoint.
 * The caller's callback and the returned future then complete only with that endpoint client and
 * its result. Otherwise both complete at once with the first client's result.
 */
package com.soldelin.tw2.network.libraryextension;

import com.soldelin.tw2.util.TextUtils;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.socketio.ConnectCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.koushikdutta.async.http.socketio.SocketIOConnection;
import com.koushikdutta.async.http.socketio.SocketIORequest;

/**
 * Special implementation of the original {@link SocketIOClient}, which connects with an empty namespace first and
 * removes that client from the connection once it has connected to the endpoint of the request.
 */
public final class TW2SocketIOClient extends SocketIOClient {

	/**
	 * The constructor is private, so instances come only from connect.
	 */
	private TW2SocketIOClient(SocketIOConnection socketIOConnection, String namespace, final ConnectCallback connectCallback) {
		super(socketIOConnection, namespace, connectCallback);
	}

	public static Future<SocketIOClient> connect(AsyncHttpClient client, final SocketIORequest request,
	                                             final ConnectCallback callback, AsyncHttpClient.StringCallback reconnectCallback) {
		final SimpleFuture<SocketIOClient> ret = new SimpleFuture<SocketIOClient>();
		final TW2SocketIOConnection connection = new TW2SocketIOConnection(client, request);
		ConnectCallback socketConnectCallback = new ConnectCallback() {
			@Override
			public final void onConnectCompleted(Exception ex, SocketIOClient client) {
				if (ex == null && !TextUtils.isEmpty(request.getEndpoint())) {
					connection.clients.remove(client);
					client.of(request.getEndpoint(), new ConnectCallback() {
						@Override
						public void onConnectCompleted(Exception ex, SocketIOClient client) {
							// The callback may be null. The future is completed either way.
							if (callback != null)
								callback.onConnectCompleted(ex, client);
							ret.setComplete(ex, client);
						}
					});
				} else {
					if (callback != null)
						callback.onConnectCompleted(ex, client);
					ret.setComplete(ex, client);
				}
			}
		};
		connection.clients.add(new TW2SocketIOClient(connection, "", socketConnectCallback));
		// reconnectCallback goes to the connection unchanged, so Connection sees its failures.
		connection.reconnect(ret, reconnectCallback);
		return ret;
	}
}
