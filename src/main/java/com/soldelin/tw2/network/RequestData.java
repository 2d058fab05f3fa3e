package com.soldelin.tw2.network;

/**
 * A request that only reads data from the server.
 */
public class RequestData extends Request
{
	public RequestData(String type)
	{
		super(type);
	}
}
