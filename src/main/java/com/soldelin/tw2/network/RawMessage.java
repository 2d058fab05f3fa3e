package com.soldelin.tw2.network;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One message as it travels on the socket: a type such as "System/welcome" and its data.
 */
public class RawMessage
{
	private final String type;
	private final JSONObject data;

	/**
	 * Reads the arguments of a socket event: the first one holds {type, data}. Missing parts stay
	 * null.
	 */
	public RawMessage(JSONArray arguments)
	{
		JSONObject message = arguments == null ? null : arguments.optJSONObject(0);
		type = message == null ? null : message.optString("type", null);
		data = message == null ? null : message.optJSONObject("data");
	}

	public RawMessage(String type, JSONObject data)
	{
		this.type = type;
		this.data = data;
	}

	public String getType()
	{
		return type;
	}

	public JSONObject getData()
	{
		return data;
	}
}
