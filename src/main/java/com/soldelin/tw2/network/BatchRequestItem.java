/*
 * Tracks one request in a batch with its matched reply message and a found flag, which stay null
 * and false until set after construction.
 */
package com.soldelin.tw2.network;

public class BatchRequestItem
{
	boolean found;
	Request request;
	Message<?> message;

	public BatchRequestItem(Request request)
	{
		this.request = request;
	}
}
