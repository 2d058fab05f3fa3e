package com.soldelin.tw2.network;

import java.util.List;

/**
 * Receives a progress call per finished request, then one call with every collected message.
 */
public interface BatchCallback
{
	/**
	 * This Method is called at the end of multiple requests. It contains 
	 * all messages that were received as result of the requests.
	 * @param resultMessages All received messages in a list.
	 */
	public void handleResultMessages(List<Message<?>> resultMessages);
	
	/**
	 * Called when a single request was finished and a message received. This is done as interim status for updates on e.g. a progress bar.
	 * @param current The current index of requests that are already finished from the bottom.
	 * @param max The max number of requests in this BatchRequest.
	 */
	public void onSingleMessageReceived(int current, int max);
}
