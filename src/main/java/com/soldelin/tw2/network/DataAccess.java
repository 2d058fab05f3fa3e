package com.soldelin.tw2.network;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.data.Model;
import com.soldelin.tw2.data.RequestMessageMapping;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventTimeoutTick;
import com.soldelin.tw2.network.messages.MessageUpdateLoginError;
import com.soldelin.tw2.network.messages.MessageUpdateMessageError;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Accesses all the data from the server. Handles all messages that are sent by the server. Parses
 * the data to models and general messages.
 */
public final class DataAccess
{
    private static final String TAG = DataAccess.class.getSimpleName();

    /**
     * Holds a map between request type Strings and the instances of the {@link Request} objects that are sent to
     * the server.
     */
    private final Map<String, Request> pendingRequests = new HashMap<>();

    private DataConnectionListener mDataConnectionListener;
    private List<EventBatchRequests> synchronizerBatchRequests;

    /**
     * Holds reference to the {@link Connection} object that handles the socket connection with
     * server.
     */
    private Connection connection;

    /**
     * Listener for data connection messages.
     */
    public interface DataConnectionListener
    {
        void onConnect();

        void onDisconnect();

        /**
         * Called when there is no connection to any of the gameservers.
         */
        void onServerNotReachable();
    }

    /**
     * Listener for raw messages.
     */
    public interface MessageListener
    {
        /**
         * Called when a message is received.
         */
        void onMessage(Message<?> message);
    }

    /**
     * Registers itself on the bus, so request, tick, batch, mock and reconnect events reach it
     * right after construction. With connect false no socket is made: requests are dropped,
     * connect() reports success directly, and server data can only arrive as EventMockMessage.
     */
    public DataAccess(DataConnectionListener pDataConnectionListener, boolean connect)
    {
        mDataConnectionListener = pDataConnectionListener;
        synchronizerBatchRequests = Collections.synchronizedList(new ArrayList<EventBatchRequests>());

        Connection.ConnectionListener connectionListener = new Connection.ConnectionListener()
        {
            @Override
            public void onConnect()
            {
                // An exception from the listener is logged here, so it cannot propagate into the
                // Connection that calls this.
                try
                {
                    mDataConnectionListener.onConnect();
                }
                catch (Exception e)
                {
                    TW2Log.e(TAG, "Exception during DataConnectionListener.onConnect()", e);
                }
            }

            @Override
            public void onDisconnect()
            {
                // Responses to requests sent before the drop will not arrive, so their timestamps
                // must not count toward expiry.
                synchronized (pendingRequests)
                {
                    pendingRequests.clear();
                }
                mDataConnectionListener.onDisconnect();

                Otto.getBus().post(new EventNotifyDisconnect());
            }

            @Override
            public void onError(Exception e)
            {
                TW2Log.e(TAG, e.getMessage(), e);
                mDataConnectionListener.onServerNotReachable();
            }

            @Override
            public void onMessage(RawMessage pRawMessage)
            {
                processRawMessage(pRawMessage);
            }
        };

        if (connect == true)
        {
            // real connection
            connection = new Connection(connectionListener);
        }
        else
        {
            // done to be able to inject values via the otto bus.
            connection = null;
        }

        Otto.getBus().register(this);
    }

    /**
     * Tries to connect to a gameserver.
     */
    public final void connect()
    {
        // Clears timestamps from the previous session, so the next tick does not judge a fresh
        // connection by stale requests.
        synchronized (pendingRequests)
        {
            pendingRequests.clear();
        }

        if (connection != null)
        {
            connection.connect();
        }
        else
        {
            mDataConnectionListener.onConnect();
        }
    }

    /**
     * Disconnects from a gameserver.
     *
     * @param reconnectAutomatically Indicates, whether the client should reconnect automatically.
     */
    public final void disconnect(boolean reconnectAutomatically)
    {
        if (connection != null)
        {
            connection.disconnect(reconnectAutomatically);
        }
    }

    @Subscribe
    public final void processRequest(Request pRequest)
    {
        // Requests are dropped while disconnected; nothing is queued for later.
        if (connection != null && connection.isConnected())
        {
            synchronized (pendingRequests)
            {
                // Only one request per type is tracked. A repeat of a type that is already pending
                // is still sent but keeps the first timestamp. Types with no mapped response
                // message are sent without being tracked, so they never cause a timeout.
                if (pendingRequests.containsKey(pRequest.getType()) == false)
                {
                    if (RequestMessageMapping.REQUEST_TYPE_TO_MESSAGE_TYPE_MAP.get(pRequest.getType()) != null)
                    {
                        pRequest.setTimestamp();
                        pendingRequests.put(pRequest.getType(), pRequest);
                    }
                }
            }

            connection.emit(pRequest);
        }
    }

    public final void processRawMessage(RawMessage pRawMessage)
    {
        // Unknown types, parse failures and messages that yield no model all give null and are not
        // posted, but they are still logged below.
        Message<?> message = createRequestMessagePair(pRawMessage.getData(), pRawMessage.getType());
        if (message != null)
        {
            Otto.getBus().post(message);
        }

        TW2Log.logServerMessage(pRawMessage);
    }

    @Subscribe
    public final void apply(EventMockMessage pEventMockMessage)
    {
        processRawMessage(pEventMockMessage.rawMessage);
    }

    /**
     * Checks run in order of severity. Any expired request forces a reconnect. Otherwise any
     * delayed request raises a warning. Otherwise OK is posted, but only while connected, so
     * without a socket nothing is posted.
     */
    @Subscribe
    public final void apply(EventTimeoutTick pEventTimeoutTick)
    {
        synchronized (pendingRequests)
        {
            if (areRequestsExpired())
            {
                TW2Log.i(TAG, "One of the Timestamps is expired - disconnecting");
                pendingRequests.clear();
                // Pending requests are cleared first, so the next tick does not see the same
                // expired request again.
                disconnect(true);
                Otto.getBus().post(new EventNotifyDisconnect());
            }
            else if (areRequestsDelayed())
            {
                Otto.getBus().post(new EventNotifyDelayedRequests());
            }
            else if (isConnected())
            {
                Otto.getBus().post(new EventNotifyRequestOK());
            }
        }
    }

    private boolean isConnected()
    {
        if (connection != null && connection.isConnected())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Runs with the pendingRequests lock held by the tick handler.
     */
    private boolean areRequestsExpired()
    {
        for (Request pendingRequest : pendingRequests.values())
        {
            if (pendingRequest.isExpired())
            {
                TW2Log.e(TAG, "REQUEST " + pendingRequest.getType() + " isExpired");
                return true;
            }
        }
        return false;
    }

    private boolean areRequestsDelayed()
    {
        for (Request pendingRequest : pendingRequests.values())
        {
            if (pendingRequest.isDelayed())
            {
                // We only need to check one outstanding request to see if we are delayed
                TW2Log.d(TAG, "REQUEST " + pendingRequest.getType() + " isDelayed");
                return true;
            }
        }

        return false;
    }

    private Message<?> createRequestMessagePair(JSONObject pRawMessageData, String pMessageType)
    {
        Message<?> requestMessagePair = null;

        Class<? extends Message<?>> messageClass = RequestMessageMapping.MESSAGE_TYPE_TO_MESSAGE_CLASS_MAP.get(pMessageType);

        if (messageClass == null)
        {
            TW2Log.e(TAG, "Unknown message type: " + pMessageType);
            return null;
        }

        Message<?> message = null;
        try
        {
            message = messageClass.newInstance();
            Model newModel = message.parse(pRawMessageData);

            // A null model ends here. The message is not posted and requests of its type stay
            // pending, so they can still expire.
            if (null == newModel)
            {
                return null;
            }
            // The model is applied to State before the message is posted, so subscribers of the
            // message already see the updated state.
            State.get().applyModel(newModel);

            synchronized (pendingRequests)
            {
                if (message instanceof MessageUpdateLoginError || message instanceof MessageUpdateMessageError)
                {
                    //if we get an error, we have to delete all old pending Requests
                    pendingRequests.clear();
                }
                else
                {
                    // check if the incoming message matches with one of the pending requests and
                    // if yes remove the pending request.
                    for (String requestType : message.getRequests())
                    {
                        // Batch events are updated before the pending entry is removed, and batch
                        // completion is checked once per request type.
                        addToSynchronizerEvents(message, requestType);

                        if (pendingRequests.containsKey(requestType))
                        {
                            pendingRequests.remove(requestType);
                        }
                    }
                }
            }

            requestMessagePair = message;
        }
        catch (Exception e)
        {
            // On any exception, including one from applyModel, nothing is posted and pending
            // entries are left as they are.
            debugModelCreationFailed(pRawMessageData, message, e);
            requestMessagePair = null;
        }
        return requestMessagePair;
    }

    private void addToSynchronizerEvents(Message<?> pMessage, String pRequestType)
    {
        for (EventBatchRequests event : synchronizerBatchRequests)
        {
            event.addMessageIfNeeded(pMessage, pRequestType);
        }

        areSynchronizerEventsDone();
    }

    @Subscribe
    public final void apply(EventManualReconnect pEventManualReconnect)
    {
        connect();
    }

    @Subscribe
    public final void apply(EventBatchRequests pEvent)
    {
        // The event is stored before its requests go out, so responses that arrive meanwhile are
        // matched. If there is no connection the requests are dropped, but the event stays stored
        // until matching messages arrive.
        synchronizerBatchRequests.add(pEvent);

        for (BatchRequestItem batchRequestItem : pEvent.getBatchRequestItems())
        {
            processRequest(batchRequestItem.request);
        }
    }

    /**
     * Finished events are collected first and removed in a second pass, because removing through
     * the list while its iterator is open throws ConcurrentModificationException. Every stored
     * event, finished or not, gets a progress notification before any final callback runs.
     */
    private void areSynchronizerEventsDone()
    {
        Set<EventBatchRequests> removeList = new HashSet<EventBatchRequests>();
        Iterator<EventBatchRequests> iterator = synchronizerBatchRequests.iterator();

        while (iterator.hasNext())
        {
            EventBatchRequests event = iterator.next();

            if (event.hasFoundAllItems())
            {
                removeList.add(event);
            }
            event.notifyMessageReceived();
        }

        iterator = removeList.iterator();
        while (iterator.hasNext())
        {
            EventBatchRequests event = iterator.next();

            synchronizerBatchRequests.remove(event);

            event.performCallback();
        }
    }

    /**
     * Used to  print out useful information for debugging
     *
     * @param pRawMessageData the JSONObject that can not be parsed to a model
     * @param pMessage        the message for which the model creation was not successful
     * @param pException      the exception thrown
     */
    private void debugModelCreationFailed(JSONObject pRawMessageData, Message<?> pMessage, Exception pException)
    {
        String message = "";

        if (pMessage != null)
        {
            message += " message class: " + pMessage.getClass().toString();
        }
        if (pRawMessageData == null)
        {
            message += " raw message data in null. ";
        }
        TW2Log.e(TAG, "Can not create model." + message, pException);
    }

    /**
     * Event if the data connection was lost.
     */
    public static class EventNotifyDisconnect
    {
    }

    /**
     * Event if everything is ok with the data connection.
     */
    public static class EventNotifyRequestOK
    {
    }

    /**
     * Event telling the UI that we are delayed in handling the Requests. No current error, but a
     * warning that an error may occur shortly.
     */
    public static class EventNotifyDelayedRequests
    {
    }

    public static class EventMockMessage
    {
        public RawMessage rawMessage;

        public EventMockMessage(RawMessage pRawMessage)
        {
            rawMessage = pRawMessage;
        }
    }
}
