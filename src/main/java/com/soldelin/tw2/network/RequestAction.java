package com.soldelin.tw2.network;

/**
 * A request that changes something on the server.
 */
public class RequestAction extends Request
{
	public RequestAction(String type)
	{
		super(type);
	}
}
