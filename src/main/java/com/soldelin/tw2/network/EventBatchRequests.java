/*
 * Groups several requests under one optional BatchCallback. DataAccess queues each
 * EventBatchRequests it receives and sends its requests; for each request type an incoming message
 * answers, it calls addMessageIfNeeded, then notifyMessageReceived for progress, and once
 * hasFoundAllItems is true it removes the batch and calls performCallback. Results keep the order
 * the requests were given in.
 */
package com.soldelin.tw2.network;

import java.util.ArrayList;
import java.util.List;

/**
 * This is used to wrap multiple request items for batch Requests.
 *
 */
public class EventBatchRequests
{
    private BatchRequestItem[] batchRequestItems;
    private BatchCallback      callback;

    public EventBatchRequests(Request... pDataAccessRequestItems)
    {
        // A batch without a callback still tracks matches but notifies nobody.
        this(null, pDataAccessRequestItems);
    }

    public EventBatchRequests(BatchCallback pCallback, Request... pDataAccessRequestItems)
    {
        callback = pCallback;

        // One item per request, in argument order, which fixes the order of getResultMessages.
        batchRequestItems = new BatchRequestItem[pDataAccessRequestItems.length];

        for (int i = 0; i < pDataAccessRequestItems.length; i++)
        {
            batchRequestItems[i] = new BatchRequestItem(pDataAccessRequestItems[i]);
        }
    }

    public List<Message<?>> getResultMessages()
    {
        List<Message<?>> resultMessages = new ArrayList<Message<?>>();

        for (BatchRequestItem requestItem : batchRequestItems)
        {
            resultMessages.add(requestItem.message);
        }

        return resultMessages;
    }

    /**
     * An empty batch counts as complete right away.
     */
    public boolean hasFoundAllItems()
    {
        for (BatchRequestItem requestItem : batchRequestItems)
        {
            if (requestItem.found == false)
            {
                return false;
            }
        }

        return true;
    }

    public int getNumberOfFinishedRequests()
    {
        int i = 0;

        for (BatchRequestItem requestItem : batchRequestItems)
        {
            if (requestItem.found)
            {
                i++;
            }
        }

        return i;
    }

    public void performCallback()
    {
        if (callback != null)
        {
            callback.handleResultMessages(getResultMessages());
        }
    }

    public void addMessageIfNeeded(Message<?> pMessage, String pRequestName)
    {
        for (BatchRequestItem requestItem : batchRequestItems)
        {
            // Matches by request type string, so every item of that type gets the message, and a
            // later message overwrites an earlier one.
            if (requestItem.request.getType().equals(pRequestName))
            {
                requestItem.message = pMessage;
                requestItem.found = true;
            }
        }
    }

    public BatchRequestItem[] getBatchRequestItems()
    {
        return batchRequestItems;
    }

    public BatchCallback getCallback()
    {
        return callback;
    }

    public void notifyMessageReceived()
    {
        int finishedRequests = getNumberOfFinishedRequests();
        // With one of three requests answered the callback gets (1, 3).
        if (finishedRequests != 0 && callback != null)
        {
            // only inform the listener when at least one message arrived,
            // do not send empty notification on first initialization!
            callback.onSingleMessageReceived(finishedRequests, batchRequestItems.length);
        }
    }
}
