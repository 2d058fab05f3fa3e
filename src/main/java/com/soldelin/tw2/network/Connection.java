package com.soldelin.tw2.network;

import android.os.Handler;
import android.os.HandlerThread;

import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.login.MarketUtil;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.ConnectCallback;
import com.koushikdutta.async.http.socketio.DisconnectCallback;
import com.koushikdutta.async.http.socketio.ErrorCallback;
import com.koushikdutta.async.http.socketio.EventCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.koushikdutta.async.http.socketio.SocketIORequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one socket.io client. Every outgoing message is sent from a single background sender
 * thread.
 */
public class Connection
{

	private static final String SOCKET_EVENT_TYPE = "msg";

	private static final String TAG = Connection.class.getSimpleName();

	/** A reconnect delay that never comes due, without overflowing AndroidAsync's clock. */
	private static final long LIBRARY_RECONNECT_NEVER = Long.MAX_VALUE / 4;

	/** Posts requests to a separate sender thread instead of the calling thread */
	private Handler requestThreadHandler;

	private ConnectionListener mConnectionListener;
	/** This is the socket that is used to communicate with the game server by sending and receiving messages */
	private SocketIOClient socketIOClient;

	/**
	 * Set only by the socket callbacks, not by connect() itself. emit(Request) checks it before
	 * sending.
	 */
	private boolean connected = false;

	public Connection(ConnectionListener connectionListener)
	{
		mConnectionListener = connectionListener;

		// The thread must be started before getLooper, or there is no looper to bind the Handler
		// to.
		HandlerThread requestThread = new HandlerThread("REQUEST SENDER");
		requestThread.start();

		requestThreadHandler = new Handler(requestThread.getLooper());
	}

	/**
	 * Returns true once the attempt has started. The outcome arrives later through the listener.
	 * Returns false only if setting up the attempt throws.
	 */
	public boolean connect()
	{
		boolean success = false;
		final String marketURL = MarketUtil.getMarketURL(PreferencesLogin.getMarketIdentifier());
		try
		{
			TW2Log.i(TAG, "Try to connect to: " + marketURL);
			// Before an old live socket is dropped, its disconnect callback is cleared, so the
			// listener gets no onDisconnect for the replaced socket.
			if (socketIOClient != null && socketIOClient.isConnected())
			{
				socketIOClient.setDisconnectCallback(null);
				socketIOClient.disconnect();
				connected = false;
			}
			final AsyncHttpClient client = AsyncHttpClient.getDefaultInstance();
			SocketIORequest request = new SocketIORequest(marketURL);
			// 30 * 1000 = 30000 ms.
			request.setTimeout(30 * 1000);
			// A dropped socket is replaced by a new one (TW2Lifecycle reconnects); the library's
			// own reconnect of the old one would leave the server a second socket of this client.
			request.getConfig().setReconnectDelay(LIBRARY_RECONNECT_NEVER);
			request.getConfig().setReconnectDelayMax(LIBRARY_RECONNECT_NEVER);

			SocketIOClient.connect(client, request, new ConnectCallback()
			{
				@Override
				public void onConnectCompleted(Exception ex, final SocketIOClient client)
				{
					// The client is stored even on failure. A client that never connected is left
					// as it is: disconnecting it here would change the list that AndroidAsync is
					// going through while it calls this, which ends its network thread.
					socketIOClient = client;
					if (ex != null)
					{
						TW2Log.e(TAG, ex.getMessage(), ex);
						mConnectionListener.onError(ex);
					}
					else
					{
						TW2Log.i(TAG, "CONNECTED to     [" + marketURL + "]");

						// Set before onConnect, so the listener can emit at once; emit(Request)
						// drops requests while this is false.
						connected = true;
						mConnectionListener.onConnect();

						// Receiving Messages
						client.on(SOCKET_EVENT_TYPE, new EventCallback()
						{
							@Override
							public void onEvent(JSONArray argument, Acknowledge acknowledge)
							{
								RawMessage rawMessage = new RawMessage(argument);

								TW2Log.i(TAG, String.format("Received Message TYPE: %s", rawMessage.getType()));
								TW2Log.d(TAG, String.format("Received Message DATA: %s", rawMessage.getData() + ""));

								mConnectionListener.onMessage(rawMessage);
							}
						});

						client.setDisconnectCallback(new DisconnectCallback()
						{
							@Override
							public void onDisconnect(Exception e)
							{
								TW2Log.e(TAG, "DISCONNECTED", e);

								connected = false;
								mConnectionListener.onDisconnect();
							}
						});

						client.setErrorCallback(new ErrorCallback()
						{

							@Override
							public void onError(String error)
							{
								TW2Log.i(TAG, "CONNECTION ERROR! " + error);
								mConnectionListener.onError(new Exception(error));
							}
						});
					}
				}
			});

			// true only means the attempt was started, not that it connected.
			success = true;
		}
		catch (Exception e)
		{
			TW2Log.e(TAG, "Failed to connect to:" + marketURL, e);
		}
		return success;
	}

	/**
	 * With reconnect false, the disconnect callback is removed first, so the listener is not told
	 * and connected is reset here instead. With reconnect true, onDisconnect runs and sets
	 * connected to false.
	 */
	public boolean disconnect(boolean reconnect)
	{
		boolean success;
		final String marketURL = MarketUtil.getMarketURL(PreferencesLogin.getMarketIdentifier());
		try
		{
			TW2Log.i(TAG, "Try to disconnect to: " + marketURL);
			if (socketIOClient != null)
			{
				if (!reconnect)
				{
					socketIOClient.setDisconnectCallback(null);
					connected = false;
				}
				socketIOClient.disconnect();
			}
			success = true;
		}
		catch (Exception e)
		{
			TW2Log.e(TAG, "Failed to disconnect to:" + marketURL, e);
			success = false;
		}
		return success;
	}

	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * Requests made while not connected are logged and dropped, not queued.
	 */
	public void emit(Request request)
	{
		try
		{
			if (isConnected())
			{
				emit(request.getRawMessage());
			}
			else
			{
				TW2Log.e(TAG, "Not connected. Error while sending a request: " + request.getType());
			}
		}
		catch (JSONException e)
		{
			TW2Log.e(TAG, "JSONException while sending a request to the server: " + request.getType(), e);
		}
	}

    public void emit(RawMessage message) throws JSONException
    {
        // The posted Runnable uses the client present at call time, even if connect later replaces
        // the field.
        final SocketIOClient localClientReference = socketIOClient;
        // No connected check here. Without a client the message is dropped silently.
        if (localClientReference != null)
        {
            // Wire format: a one-element array holding {type, data}, sent under the "msg" event.
            final JSONObject m = new JSONObject();
            m.put("type", message.getType());
            m.put("data", message.getData());

            final JSONArray args = new JSONArray();
            args.put(m);

            // The write happens on the sender thread, so this method returns before the message
            // goes out.
            requestThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    localClientReference.emit(SOCKET_EVENT_TYPE, args);
                }
            });

            TW2Log.i(TAG, String.format("Sending Request  TYPE: %s", message.getType()));
            String messageData = message.getData().toString();
            // Any data containing a key that starts with "pass is masked before debug logging.
            if (messageData.contains("\"pass"))
            {
                messageData = "--PASSWORD NOT LOGGED--";
            }
            TW2Log.d(TAG, String.format("Sending Request  DATA: %s", messageData));
        }
    }

	public static interface ConnectionListener
	{
		public void onConnect();

		public void onDisconnect();

		public void onError(Exception error);

		public void onMessage(RawMessage message);
	}

}
